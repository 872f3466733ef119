/*
 * Shows paged comments for one news item passed in as "comment_entity", and lets a logged-in user
 * post a new comment on it. Pull-down refresh and observer notifications reload page 1, and a
 * footer pull loads the next page. Both paths go through loadMore, which sets currentPage before
 * refresh sends the request. DataCallBack reads that same currentPage to decide whether to replace
 * or append the list. A successful post also reloads page 1, and other screens trigger the same
 * reload through RefreshCommentMgr, where this screen registers an observer in initData and
 * removes it in onDestroy.
 */
package com.bralebex.babyhome.app.activity.news;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.welravia.ui.tools.TopUtil;
import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;
import cn.welravia.wisdom.tools.StringUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.MyApplication;
import com.bralebex.babyhome.adapter.NewsCommentAdapter;
import com.bralebex.babyhome.app.activity.lg.LoginActivity;
import com.bralebex.babyhome.app.base.BaseBBHActivity;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshCommentMgr;
import com.bralebex.babyhome.entity.NewsCommentEntity;
import com.bralebex.babyhome.entity.NewsEntity;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentActivity extends BaseBBHActivity {
	/**
	 * Static, so the page number is shared by all instances of this screen and survives between
	 * openings. Each entry through loadMore(1) resets it to 1 first.
	 */
	private static int currentPage = 1;// 当前页
	private PullToRefreshListView mLsvComment;
	private EditText commentEt;
	private Button commentBtn;
	private NewsEntity entity;
	/**
	 * Kept so the same observer instance can be unregistered in onDestroy.
	 */
	private DataSetObserver refreshObserver;
	@Override
	protected void initComponents() {
		entity = (NewsEntity) getIntent().getSerializableExtra("comment_entity");
		mLsvComment = (PullToRefreshListView) findViewById(R.id.lsv_common);
		// Footer loading starts disabled. DataCallBack turns it on only after a page with 10 or
		// more items arrives.
		mLsvComment.hideFooterRefresh(true);
		mLsvComment.enableAutoRefreshFooter(false);
		mLsvComment.setOnItemClickListener(mItemClickListener);
		mLsvComment.setOnRefreshListener(mRefreshListener);
		mLsvComment.setScrollingWhileRefreshingEnabled(true);
		mLsvComment.setRefreshAdapter(new NewsCommentAdapter(this));
		commentEt = (EditText) findViewById(R.id.comment_content);
		commentBtn = (Button) findViewById(R.id.comment_sure_btn);
		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtil.isEmpty(MyApplication.userId)) {
					CommonUtils.showToast(mActivity, "请先登录", Toast.LENGTH_SHORT);
					Intent intent = new Intent(NewsCommentActivity.this, LoginActivity.class);
					intent.putExtra("flag_type", 1);
					startActivity(intent);
				} else {
					String comment = commentEt.getText().toString().trim();
					if(StringUtil.isEmpty(comment)) {
						CommonUtils.showToast(mActivity, "内容不能为空", Toast.LENGTH_SHORT);
					} else {
						showProgressDialog("评论中...");
						// The second argument is "0" here, while ReportCommentActivity passes the
						// target id it received. DiscussCallBack dismisses the dialog on both
						// success and network error.
						BabyHomeBo.newInstance(mContext).insertUserDiscuss(new DiscussCallBack(), entity.id, "0", comment);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		TopUtil.updateTitle(mActivity, cn.welravia.config.R.id.top_title, "评论");
		showProgressDialog("数据加载中...");
		loadMore(1);
		// Any RefreshCommentMgr.refreshData call, such as the one ReportCommentActivity makes
		// after sending a reply, reloads this list from page 1.
		RefreshCommentMgr.newInstance().registerDataSetObserver(refreshObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				loadMore(1);
			}
		});
	}
	/**
	 * 下拉刷新监听
	 */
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
	 *
	 * @param type 1:下拉刷新  2.上拉加载
	 */
	private void loadMore(int type){
		switch (type) {
		case 1:
			currentPage = 1;
			break;
		case 2:
			currentPage = currentPage+1;
			break;
		default:
			break;
		}
		refresh();
	}

	private void refresh(){
		BabyHomeBo.newInstance(mContext).getNewsDiscussData(new DataCallBack(), entity.id, currentPage);
	}


	/**
	 * 刷新数据
	 * @param value 业务数据
	 */
	private void refreshCommentList(List<NewsCommentEntity> value){
		// Page 1 replaces the whole list and later pages append to it. This relies on currentPage
		// still holding the page this response belongs to.
		if(currentPage==1){ // 首页时去除所有数据
			mLsvComment.getRefreshAdapter().getItemList().clear();
			mLsvComment.addItemsToHead(value);
		} else {
			mLsvComment.addItemsToFoot(value);
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.act_comment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RefreshCommentMgr.newInstance().unregisterDataSetObserver(refreshObserver);
	}

	/**
	 * HttpCallBack
	 *
	 */
	private class DataCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			// Either success flag is accepted. The data is parsed as a JSON array, with each
			// element converted to a NewsCommentEntity.
			if(response.isSuccess() || response.getStatus().equals("0")) {
				List<NewsCommentEntity> list = new ArrayList<NewsCommentEntity>();
				JSONArray array = JSONArray.parseArray(response.getData());
				if(array.size() > 0) {
					for(int i = 0; i < array.size() ; i ++) {
						JSONObject jo = array.getJSONObject(i);
						NewsCommentEntity entity = JsonUtil.toObject(jo.toString(),
								NewsCommentEntity.class);
						list.add(entity);
					}
					// Fewer than 10 items is treated as the last page. For example, 7 items hide
					// the footer and, past page 1, tell the user the end is reached. Exactly 10
					// keeps the footer on, so the next request may return nothing.
					if(list.size() < 10) {
						mLsvComment.hideFooterRefresh(true);
						mLsvComment.enableAutoRefreshFooter(false);
						if(currentPage != 1) {
							CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
						}
					} else {
						mLsvComment.hideFooterRefresh(false);
						mLsvComment.enableAutoRefreshFooter(true);
					}
				} else {
					// An empty array leaves the footer settings as they were. The empty list is
					// still passed to refreshCommentList, so on page 1 the shown list is cleared.
					if(currentPage == 1) {
						CommonUtils.showToast(mActivity, "暂无数据", Toast.LENGTH_SHORT);
					} else {
						CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
					}
				}
				refreshCommentList(list);
			} else {
				// Rolls the page back so the next footer pull asks for the same page again. For
				// example, a failed page 3 leaves currentPage at 2.
				if(currentPage > 1) { // 未加载的页下次重新请求
					currentPage = currentPage-1;
				}
				CommonUtils.showToast(mActivity, "数据请求失败", Toast.LENGTH_SHORT);
			}
			// Both completion calls run after every response, so neither the header nor the footer
			// spinner stays active.
			mLsvComment.onRefreshFooterComplete();
			mLsvComment.onRefreshComplete();
		}
		@Override
		public void progress(Object... obj) {
		}
		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			if(currentPage > 1) { // 未加载的页下次重新请求
				currentPage = currentPage-1;
			}
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
			mLsvComment.onRefreshFooterComplete();
			mLsvComment.onRefreshComplete();
		}
	}

	/**
	 * 评论列表点击监听
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};

	/**
	 * HttpCallBack
	 *
	 */
	private class DiscussCallBack implements HttpCallBack<BaseResp> {

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			if(response.isSuccess() || response.getStatus().equals("0")) {
				// Reloads from page 1 so the new comment shows up in the list.
				loadMore(1);
				commentEt.setText("");
				CommonUtils.showToast(mActivity, "评论成功", Toast.LENGTH_SHORT);
			} else {
				CommonUtils.showToast(mActivity, "评论失败", Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void progress(Object... obj) {
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
		}
	}
}
