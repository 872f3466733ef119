/*
 * Shows the user's points records in a pull-to-refresh list, fetched page by page. initData and a
 * pull-down call loadMore(1), and the footer calls loadMore(2). loadMore sets currentPage and
 * requests that page, then DataCallBack decides from the row count whether more pages exist before
 * refreshJiFenList replaces or appends rows. Because currentPage is static, one counter is shared
 * by every instance of this fragment.
 */
package com.bralebex.babyhome.app.fragment.person;

import android.view.View;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.MYJiFenDetailAdapter;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.entity.JiFenEntity;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MYJiFenDetailFragment extends BaseBBHFragment {

	private PullToRefreshListView mLsvJiFenDetail;
	private static int currentPage = 1;
	
	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_jifen_detail;
	}

	@Override
	public void initComponents(View view) {
		mLsvJiFenDetail = (PullToRefreshListView) view.findViewById(R.id.lsv_common);

		// Footer loading stays off until a response returns a full page of 10 or more rows.
		mLsvJiFenDetail.hideFooterRefresh(true);
		mLsvJiFenDetail.enableAutoRefreshFooter(false);
		mLsvJiFenDetail.setOnRefreshListener(mRefreshListener);
		mLsvJiFenDetail.setScrollingWhileRefreshingEnabled(false);
		
		mLsvJiFenDetail.setRefreshAdapter(new MYJiFenDetailAdapter(getActivity()));
	}

	@Override
	public void initData() {
		showProgressDialog("数据加载中...");
		loadMore(1);
	}
	
	/**
	 * 获取数据
	 * 
	 * @param mode 1 刷新第一页, 2 加载下一页
	 */
	private void loadMore(int mode)
	{
	    // Any mode other than 1 or 2 leaves currentPage unchanged and requests that same page
	    // again.
	    switch (mode)
	    {
	        case 1:
	            currentPage = 1;
	            break;
	        case 2:
	            currentPage+=1;
	            break;
	    }
	    refresh();
	}

	private void refresh()
	{
		BabyHomeBo.newInstance(mContext).getMyScoreData(new DataCallBack(), currentPage);
	}
	
	/**
	 * 刷新积分列表
	 * @param list
	 */
	private void refreshJiFenList(List<JiFenEntity> list)
	{
	    // 最新
	    if (currentPage == 1)
	    {
	    	// Page 1 replaces everything: old rows are dropped before the new ones go to the head.
	    	mLsvJiFenDetail.getRefreshAdapter().getItemList().clear();
	    	mLsvJiFenDetail.addItemsToHead(list);
	    }
	    // 历史
	    else
	    {
	    	// Later pages are appended in the order they arrive.
	    	mLsvJiFenDetail.addItemsToFoot(list);
	    }
	}

	private PullToRefreshListView.OnRefreshListener mRefreshListener = new PullToRefreshListView.OnRefreshListener()
    {

        @Override
        public void onRefreshFooter()
        {
            loadMore(2);
        }

        @Override
        public void onRefresh()
        {
            loadMore(1);
        }
    };
    
	private class DataCallBack implements HttpCallBack<BaseResp>{

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			if(response.isSuccess() || response.getStatus().equals("0")){
				List<JiFenEntity> data = new ArrayList<JiFenEntity>();
				JSONArray jsonArray = JSONArray.parseArray(response.getData());
				for(int i=0 ; i<jsonArray.size();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JiFenEntity entity = JsonUtil.toObject(jsonObject.toString(), JiFenEntity.class);
					data.add(entity);
				}
				// Fewer than 10 rows is read as the last page. For example, 7 rows on page 3 hides
				// the footer and shows the end toast, while 7 rows on page 1 hides it without a
				// toast.
				if(data.size() < 10){
		    		mLsvJiFenDetail.hideFooterRefresh(true);
		    		mLsvJiFenDetail.enableAutoRefreshFooter(false);
		    		if (currentPage != 1) {
		    			CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
					}
		    	}else {
		    		mLsvJiFenDetail.hideFooterRefresh(false);
		    		mLsvJiFenDetail.enableAutoRefreshFooter(true);
				}
				refreshJiFenList(data);
			}else{
				CommonUtils.showToast(mActivity, "获取积分详情失败", Toast.LENGTH_SHORT);
			}
			// Both completion calls run after success and after a failed status, so neither
			// loading indicator keeps spinning.
			mLsvJiFenDetail.onRefreshFooterComplete();
			mLsvJiFenDetail.onRefreshComplete();
		}

		@Override
		public void progress(Object... obj) {
			
		}

		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
			mLsvJiFenDetail.onRefreshFooterComplete();
			mLsvJiFenDetail.onRefreshComplete();
		}
		
	}

}
