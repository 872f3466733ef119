/*
 * Message center screen that pages through a message list with pull-to-refresh. The first load and
 * a pull-down set currentPage to 1, a pull-up increments it, and refresh asks
 * BabyHomeBo.getMyDiscussData for that page with a DataCallBack. The callback parses the JSON data
 * array into MessageCenterEntity objects, turns the footer on or off depending on whether a full
 * page of 10 came back, and rolls currentPage back after a failure. It then replaces the list on
 * page 1 or appends the results. Both callback paths finish by completing the header and footer
 * refresh.
 */
package com.bralebex.babyhome.app.activity;

import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.MessageCenterAdapter;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.entity.MessageCenterEntity;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseBBHActivity {

	/**
	 * 消息列表
	 */
	private PullToRefreshListView mLsvMsgCenter;
	/**
	 * Static, so it is shared across instances and survives while the process lives; initData
	 * resets it through loadMore(1) before the first request.
	 */
	private static int currentPage = 1;

	/**
	 * 消息列表的刷新事件
	 */
	private PullToRefreshListView.OnRefreshListener mRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefreshFooter() {
			// Footer pull is mode 2 (next page); header pull below is mode 1 (reload from page 1).
			loadMore(2);
		}

		@Override
		public void onRefresh() {
			loadMore(1);
		}
	};

	@Override
	protected void initComponents() {

		mLsvMsgCenter = (PullToRefreshListView) findViewById(R.id.lsv_common);
		// The footer starts hidden with auto-load off until a full page shows there may be more.
		mLsvMsgCenter.hideFooterRefresh(true);
		mLsvMsgCenter.enableAutoRefreshFooter(false);
		mLsvMsgCenter.setOnRefreshListener(mRefreshListener);
		mLsvMsgCenter.setScrollingWhileRefreshingEnabled(false);
		// This adapter's item list is what refreshMessageList clears on page 1.
		mLsvMsgCenter.setRefreshAdapter(new MessageCenterAdapter(this));
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "消息中心");
		// 获取消息中心列表
		showProgressDialog("数据加载中...");
		loadMore(1);
	}

	/**
	 * 刷新数据
	 * 
	 * @param mode 1 下拉刷新，2 上拉加载
	 */
	private void loadMore(int mode) {
		// Any other mode leaves currentPage unchanged and re-requests the same page.
		switch (mode) {
		case 1:
			// 下拉刷新
			currentPage = 1;
			break;
		case 2:
			// 上拉加载
			currentPage++;
			break;
		default:
			break;
		}
		refresh();
	}

	/**
	 * 刷新消息列表
	 */
	private void refresh() {
		BabyHomeBo.newInstance(mContext).getMyDiscussData(
				new DataCallBack(), currentPage);
	}

	private void refreshMessageList(List<MessageCenterEntity> messages) {
		// Page 1 clears the adapter's items before adding, so a pull-down replaces the list
		// instead of duplicating it; later pages are appended at the foot.
		if (currentPage == 1) {
			// 下拉刷新
			mLsvMsgCenter.getRefreshAdapter().getItemList().clear();
			mLsvMsgCenter.addItemsToHead(messages);
		} else {
			// 上拉加载
			mLsvMsgCenter.addItemsToFoot(messages);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_message_center;
	}

	/**
	 * 消息列表回调
	 */
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... params) {
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			// The page that failed is asked for again on the next pull-up.
			if (currentPage > 1) {
				currentPage--;
			}
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
			mLsvMsgCenter.onRefreshFooterComplete();
			mLsvMsgCenter.onRefreshComplete();
		}

		@Override
		public void call(BaseResp resp) {

			dismissProgressDialog();

			// Treated as a failure only when isSuccess is false and status is not "0". A response
			// with status "0" goes to the parse branch even if isSuccess is false, and getStatus
			// must be non-null whenever isSuccess is false.
			if (!resp.isSuccess() && !resp.getStatus().equals("0")) {
				// The page that failed is asked for again on the next pull-up.
				if (currentPage > 1) {
					currentPage--;
				}
				CommonUtils.showToast(mActivity, "数据请求失败",
						Toast.LENGTH_SHORT);
			} else {
				List<MessageCenterEntity> entityList = new ArrayList<MessageCenterEntity>();

				JSONArray data = JSONArray.parseArray(resp.getData());
				// 请求成功
				if (data.size() > 0) {
					// Each element is serialized back to a string and converted by JsonUtil into
					// an entity.
					for (int i = 0; i < data.size(); i++) {
						JSONObject tempObj = data.getJSONObject(i);
						MessageCenterEntity entity = JsonUtil.toObject(
								tempObj.toString(), MessageCenterEntity.class);
						entityList.add(entity);
					}

					// 不足一页时不再加载更多
					if (entityList.size() < 10) {
						mLsvMsgCenter.hideFooterRefresh(true);
						mLsvMsgCenter.enableAutoRefreshFooter(false);
						if (currentPage != 1) {
							CommonUtils.showToast(mActivity, "到底了",
									Toast.LENGTH_SHORT);
						}
					} else {
						mLsvMsgCenter.hideFooterRefresh(false);
						mLsvMsgCenter.enableAutoRefreshFooter(true);
					}

				} else {
					// An empty page 1 only toasts and leaves the footer as it was; an empty later
					// page also hides the footer and stops auto-loading.
					if (currentPage == 1) {
						CommonUtils.showToast(mActivity, "暂无数据",
								Toast.LENGTH_SHORT);
					} else {
						CommonUtils
								.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
						mLsvMsgCenter.hideFooterRefresh(true);
						mLsvMsgCenter.enableAutoRefreshFooter(false);
					}

				}
				// Also called with an empty list, so on page 1 an empty response still clears the
				// old items.
				refreshMessageList(entityList);
			}

			// Runs after success and failure alike, so the list always leaves its refreshing
			// state.
			mLsvMsgCenter.onRefreshFooterComplete();
			mLsvMsgCenter.onRefreshComplete();
		}

	}

}
