/*
 * Shows a paged list of activities in a pull-to-refresh list and opens a detail screen for a
 * tapped row. The first load in initData, a pull-down and any change signalled through
 * RefreshActMgr all call loadMore(1), while a pull-up calls loadMore(2). loadMore sets the page
 * counter and refresh sends the request for that page. DataCallBack then parses the rows, sets the
 * footer state and hands the rows to refreshActList, or steps the page counter back on failure.
 */
package com.bralebex.babyhome.app.fragment.activities;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.ActivitiesAdapter;
import com.bralebex.babyhome.app.activity.activities.ActMainDetailActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshActMgr;
import com.bralebex.babyhome.entity.ActivityEntity;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActMainFragment extends BaseBBHFragment {
	
	/** 列表控件 */
	private PullToRefreshListView mLsvAct;
	/**
	 * The same adapter is set on the list in initComponents; refreshActList calls
	 * notifyDataSetChanged on it after clearing the list's items.
	 */
	private ActivitiesAdapter adapter;

	/** 当前页数 */
	private static int currentPage = 1;

	/** Registered with RefreshActMgr in initData, unregistered in onDestroy. */
	private DataSetObserver mRefreshObserver;
	
	/* 刷新监听器 */
	private PullToRefreshListView.OnRefreshListener mRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefreshFooter() {
			loadMore(2);
		}

		@Override
		public void onRefresh() {
			loadMore(1);
		}
	};
	
	/**
	 * 单击某条消息查看详情
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click position counts the list's header views, so they are subtracted to index
			// the adapter; with one header, position 1 maps to item 0.
			ActivityEntity entity = (ActivityEntity) mLsvAct
					.getRefreshAdapter()
					.getItem(
							position
									- mLsvAct
											.getRefreshableView()
											.getHeaderViewsCount());
			Intent intent = new Intent(getActivity(),
					ActMainDetailActivity.class);
			// The row's link and title go to the detail screen as extras named msg_href and
			// msg_share.
			intent.putExtra("msg_href", entity.href);
			intent.putExtra("msg_share", entity.title);
			startActivity(intent);

		}
	};

	

	// ========================================== Public Method
	// ==========================================//
	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_act_main;
	}

	@Override
	public void initComponents(View view) {
		mLsvAct = (PullToRefreshListView) view.findViewById(R.id.lsv_common);
		// The footer starts hidden and without auto-load; DataCallBack turns it on only after a
		// page of 10 or more rows.
		mLsvAct.hideFooterRefresh(true);
		mLsvAct.enableAutoRefreshFooter(false);
		
		mLsvAct.setOnItemClickListener(mItemClickListener);
		mLsvAct.setOnRefreshListener(mRefreshListener);
		mLsvAct.setScrollingWhileRefreshingEnabled(false);
		
		adapter = new ActivitiesAdapter(getActivity());
		mLsvAct.setRefreshAdapter(adapter);

	}

	@Override
	public void initData() {
		// DataCallBack.call, or onNetWorkError when the request fails, dismisses this dialog.
		showProgressDialog("数据加载中...");
		loadMore(1);
		// The observer is kept in mRefreshObserver so onDestroy can unregister the same instance;
		// each notification reloads page 1.
		RefreshActMgr.newInstance().registerDataSetObserver(mRefreshObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				loadMore(1);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RefreshActMgr.newInstance().unregisterDataSetObserver(mRefreshObserver);
	}
	
	/**
	 * 更多动作
	 * 
	 * @param type 1 重新加载第一页，2 加载下一页
	 */
	private void loadMore(int type) {
		// Any type other than 1 or 2 leaves the page unchanged and asks for the current page
		// again.
		switch (type) {
		case 1:
			currentPage = 1;
			break;
		case 2:
			currentPage += 1;
			break;
		}
		refresh();
	}

	/**
	 * 刷新
	 */
	private void refresh() {
		BabyHomeBo.newInstance(mContext).getActiveList(new DataCallBack(), currentPage);
	}


	private void refreshActList(List<ActivityEntity> list) {
		// Page 1 replaces the whole list and later pages are appended; currentPage is the page
		// just received, since the failure paths never reach this method.
		if (currentPage == 1) {
			mLsvAct.getRefreshAdapter().getItemList().clear();
			adapter.notifyDataSetChanged();
			mLsvAct.addItemsToHead(list);
		} else {
			mLsvAct.addItemsToFoot(list);
		}
	}


	// ========================================== Inner or Anonymous Class
	// ==========================================//

	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();

			// 当请求失败
			if (!response.isSuccess() && !response.getStatus().equals("0")) {
				CommonUtils.showToast(mActivity, "数据请求失败", Toast.LENGTH_SHORT);
				// 退回loadMore(2)已加的页数，下次仍加载这一页
				if (currentPage > 1) {
					currentPage -= 1;
				}
			} else {
				List<ActivityEntity> data = new ArrayList<ActivityEntity>();
				JSONArray json = JSONArray.parseArray(response.getData());
				// Each row is mapped on its own to an ActivityEntity through its JSON text.
				if (json.size() > 0) {
					for(int i=0; i<json.size(); i++){
						JSONObject singleRow = json.getJSONObject(i);
						ActivityEntity entity = JsonUtil.toObject(singleRow.toString(), ActivityEntity.class);
						data.add(entity);
					}
					// 不足10条视为最后一页，关闭自动加载
					if (data.size() < 10) {
						mLsvAct.hideFooterRefresh(true);
						mLsvAct.enableAutoRefreshFooter(false);
						// A short first page is not announced as the end; only a short later page
						// shows the toast.
						if(currentPage!=1){
							CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
						}
					} else {
						mLsvAct.hideFooterRefresh(false);
						mLsvAct.enableAutoRefreshFooter(true);
					}
				} else {
					// An empty page 1 means no activities; an empty later page means the previous
					// page was the last.
					if(currentPage==1){
						CommonUtils.showToast(mActivity, "暂无数据", Toast.LENGTH_SHORT);
					} else {
						CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
						mLsvAct.hideFooterRefresh(true);
						mLsvAct.enableAutoRefreshFooter(false);
					}
				}
				// This also runs for an empty result, so an empty page 1 leaves the list cleared.
				refreshActList(data);
			}
			// Both completions run on every response, so whichever spinner started the request,
			// header or footer, stops.
			mLsvAct.onRefreshFooterComplete();
			mLsvAct.onRefreshComplete();
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			// 退回loadMore(2)已加的页数，下次仍加载这一页
			if (currentPage > 1) {
				currentPage -= 1;
			}
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
			mLsvAct.onRefreshFooterComplete();
			mLsvAct.onRefreshComplete();
		}
	}

	

}
