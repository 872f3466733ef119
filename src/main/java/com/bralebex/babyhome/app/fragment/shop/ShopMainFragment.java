/*
 * Shows the shop list in a pull-to-refresh list, loading ten rows per page through
 * BabyHomeBo.getShopList. Three things call loadMore(1), which resets to page 1: pulling down, the
 * first load in initData, and change notices from RefreshShopMgr. Pulling the footer calls
 * loadMore(2) for the next page. DataCallBack parses each reply into ShopEntity rows and turns the
 * footer on or off depending on whether a full page came back. It then hands the rows to
 * refreshShopList, which replaces the list on page 1 and appends otherwise. Tapping a row opens
 * ShopDetailActivity with that entity.
 */
package com.bralebex.babyhome.app.fragment.shop;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.ShopAdapter;
import com.bralebex.babyhome.app.activity.shop.ShopDetailActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshShopMgr;
import com.bralebex.babyhome.entity.ShopEntity;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺界面
 */
public class ShopMainFragment extends BaseBBHFragment {
	/**
	 * Static, so the page count is shared by every instance of this fragment and outlives any one
	 * of them. Only loadMore and the failure paths of DataCallBack change it.
	 */
	private static int currentPage = 1;// 当前第几页
	private PullToRefreshListView mLsvShop;
	// 数据变化观察者，initData注册，onDestroy注销
	private DataSetObserver mRefreshObserver;

	private PullToRefreshListView.OnRefreshListener mRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefreshFooter() {
			loadMore(2);
		}

		public void onRefresh() {
			loadMore(1);
		}

	};

	// 设置商铺item监听
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ListView positions count header views, so subtracting the header count gives the
			// adapter index. For example, with one header the first shop is at position 1 and
			// index 0.
			ShopEntity entity = (ShopEntity) mLsvShop.getRefreshAdapter()
					.getItem(position - mLsvShop.getRefreshableView().getHeaderViewsCount());
			Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
			intent.putExtra("shop_entity", entity);
			startActivity(intent);
		}
	};


	@Override
	public void initComponents(View view) {
		mLsvShop = (PullToRefreshListView) view.findViewById(R.id.lsv_common);
		// Footer loading starts off and is switched on only after a full page of 10 rows arrives
		// in DataCallBack.call.
		mLsvShop.hideFooterRefresh(true);
		mLsvShop.enableAutoRefreshFooter(false);
		// 设置item监听
		mLsvShop.setOnItemClickListener(mItemClickListener);
		// 刷新监听
		mLsvShop.setOnRefreshListener(mRefreshListener);
		// 设置加载数据时设备能否滑动
		mLsvShop.setScrollingWhileRefreshingEnabled(false);
		mLsvShop.setRefreshAdapter(new ShopAdapter(getActivity()));
	}

	@Override
	public void initData() {
		showProgressDialog("数据加载中...");
		// 加载数据
		loadMore(1);
		// 注册观察者
		RefreshShopMgr.newInstance().registerDataSetObserver(mRefreshObserver = new DataSetObserver() {
			public void onChanged() {
				// 更改数据
				loadMore(1);
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销观察者
		RefreshShopMgr.newInstance().unregisterDataSetObserver(mRefreshObserver);
	}

	// 加载
	private void loadMore(int mode) {
		// Any mode other than 1 or 2 leaves currentPage as it is and reloads that same page.
		switch (mode) {
		case 1:
			currentPage = 1;
			break;
		case 2:
			currentPage += 1;
			break;
		}
		refresh();
	}

	// 刷新数据
	private void refresh() {
		// The request runs asynchronously, and its reply reaches a fresh DataCallBack that reads
		// currentPage only when it arrives.
		BabyHomeBo.newInstance(mContext).getShopList(new DataCallBack(), currentPage);
	}

	private class DataCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void onNetWorkError() {
			dismissProgressDialog();
			// 退回loadMore(2)已加的页数，下次仍加载这一页
			if (currentPage > 1) {
				currentPage -= 1;
			}
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
			mLsvShop.onRefreshFooterComplete();
			mLsvShop.onRefreshComplete();
		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();
			if (response.isSuccess() || response.getStatus().equals("0")) {
				List<ShopEntity> data = new ArrayList<ShopEntity>();
				JSONArray json = JSONArray.parseArray(response.getData());
				// An empty array still reaches refreshShopList, which clears the list when on page
				// 1.
				if (json.size() > 0) {
					for (int i = 0; i < json.size(); i++) {
						JSONObject singleRow = json.getJSONObject(i);
						ShopEntity entity = JsonUtil.toObject(singleRow.toString(), ShopEntity.class);
						data.add(entity);
					}
					// Fewer than 10 rows marks the last page, because getShopList asks for
					// limitNum 10. For example, 7 rows on page 3 hide the footer and show the end
					// toast, while 7 rows on page 1 only hide the footer.
					if (data.size() < 10) {
						mLsvShop.hideFooterRefresh(true);
						mLsvShop.enableAutoRefreshFooter(false);
						if(currentPage != 1){
							CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
						}
					} else {
						mLsvShop.hideFooterRefresh(false);
						mLsvShop.enableAutoRefreshFooter(true);
					}
				} else {
					if(currentPage == 1){
						CommonUtils.showToast(mActivity, "暂无数据", Toast.LENGTH_SHORT);
					}else{
						CommonUtils.showToast(mActivity, "到底了", Toast.LENGTH_SHORT);
						mLsvShop.hideFooterRefresh(true);
						mLsvShop.enableAutoRefreshFooter(false);
					}
				}
				refreshShopList(data);
			} else {
				CommonUtils.showToast(mActivity, "数据请求失败", Toast.LENGTH_SHORT);
				// 退回loadMore(2)已加的页数，下次仍加载这一页
				if (currentPage > 1) {
					currentPage -= 1;
				}
			}
			// Both completion calls run in the success and failure branches alike, so whichever
			// indicator started the request is reset.
			mLsvShop.onRefreshFooterComplete();
			mLsvShop.onRefreshComplete();
		}

		@Override
		public void progress(Object... obj) {
		}

	}

	// 刷新界面
	private void refreshShopList(List<ShopEntity> list) {
		// The page check uses currentPage as it stands when the reply arrives, which decides
		// between clearing and appending.
		if (currentPage == 1) {
			mLsvShop.getRefreshAdapter().getItemList().clear();
			mLsvShop.addItemsToHead(list);
		} else {
			mLsvShop.addItemsToFoot(list);
		}
	}

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_shop_main;
	}

}
