/*
 * Shows a category of news as a paged pull-to-refresh list topped by an auto-rotating advert
 * banner. The list side works like a pager: loadMore sets currentPage, refresh requests that page
 * for selectId, and DataCallBack appends the rows to newsData before refreshNewsList redraws the
 * list from it. The banner side is requested once when the view is built; AdvertCallBack fills
 * advs and initBanner builds the pager and indicators. Auto-rotation is a loop among mRun,
 * uiHandler and BannerPageListener, all sharing selectIndex and advs.
 */
package com.bralebex.babyhome.app.fragment.news;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.wisdom.http.BaseResp;
import cn.welravia.wisdom.http.HttpCallBack;
import cn.welravia.wisdom.tools.CommonUtils;
import cn.welravia.wisdom.tools.JsonUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bralebex.babyhome.adapter.BannerAdapter;
import com.bralebex.babyhome.adapter.NewsAdapter;
import com.bralebex.babyhome.app.activity.news.NewsDetailActivity;
import com.bralebex.babyhome.app.base.BaseBBHFragment;
import com.bralebex.babyhome.bo.BabyHomeBo;
import com.bralebex.babyhome.datamgr.RefreshNewsMgr;
import com.bralebex.babyhome.entity.AdvertEntity;
import com.bralebex.babyhome.entity.NewsEntity;
import com.bralebex.babyhome.widget.WheelViewPager;
import com.bralebex.babyhome.yw.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseBBHFragment {
	/**
	 * Read from the "select_id" argument, so the fragment needs arguments holding that key; it is
	 * sent with every news request.
	 */
	private String selectId;

	private int currentPage = 1;
	private PullToRefreshListView mLsvNews;
	private LayoutInflater mInflater;

	/** banner */
	private WheelViewPager mBannerViewPager;
	private LinearLayout mBannerIndicatorGroupLayout;
	private ImageView bannerIndicator = null;
	private ImageView[] bannerIndicatorViews;
	private BannerAdapter mViewPagerAdapter;
	private List<AdvertEntity> advs = new ArrayList<AdvertEntity>();// 图片集合
	/**
	 * Milliseconds between automatic banner advances.
	 */
	private int mDelayTime = 3000;
	/**
	 * Index of the banner page the timer shows next; onPageSelected sets it to the shown page and
	 * mRun adds one.
	 */
	private int selectIndex = 0;
	private TextView mBannerTitle;

	/**
	 * Holds every row loaded since the last page-1 reload; each response appends to it and
	 * refreshNewsList redraws the whole list from it.
	 */
	private List<NewsEntity> newsData = new ArrayList<NewsEntity>();
	private NewsAdapter newsAdapter;
	final int RIGHT = 0;
	final int LEFT = 1;
	private boolean isNotice = false; // 第一次进入页面不是刷新动作 不显示暂无数据
	private DataSetObserver refreshObserver;

	@Override
	public int getMainContentViewId() {
		return R.layout.fragment_news;
	}

	/** View初始化 */
	@Override
	public void initComponents(View view) {
		selectId = getArguments().getString("select_id");
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLsvNews = (PullToRefreshListView) view
				.findViewById(R.id.lsv_common);
		mLsvNews.hideFooterRefresh(true);
		mLsvNews.enableAutoRefreshFooter(false);

		mLsvNews.setOnItemClickListener(mItemClickListener);
		mLsvNews.setOnRefreshListener(mRefreshListener);
		mLsvNews.setScrollingWhileRefreshingEnabled(false);

		newsAdapter = new NewsAdapter(getActivity());
		mLsvNews.setRefreshAdapter(newsAdapter);

		initHeadeView();
	}

	/**
	 * 初始化轮播区域View
	 */
	private void initHeadeView() {
		// The banner is added as a list header, so it is one of the header views subtracted in
		// onItemClick.
		View view = mInflater.inflate(R.layout.widget_header_banner, null);
		mBannerViewPager = (WheelViewPager) view
				.findViewById(R.id.home_bannerviewpager);
		mBannerIndicatorGroupLayout = (LinearLayout) view
				.findViewById(R.id.home_banner_indicator_group);
		mBannerTitle = (TextView) view.findViewById(R.id.banner_banner_title);
		mLsvNews.addHeaderView(view);
		// Adverts are requested only here, when the view is built; pulling the list does not
		// reload them.
		refreshAdvertising();
	}

	/**
	 * 刷新广告
	 */
	public void refreshAdvertising() {
		BabyHomeBo.newInstance(mContext).getAdvertisementList(
				new AdvertCallBack());
	}

	@Override
	public void initData() {
		// 加载数据
		loadMore(1);
		// The observer is kept in refreshObserver so onDestroy can unregister the same instance;
		// each notification reloads page 1.
		RefreshNewsMgr.newInstance().registerDataSetObserver(
				refreshObserver = new DataSetObserver() {
					public void onChanged() {
						loadMore(1);
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observer so later notifications no longer reload a destroyed fragment.
		RefreshNewsMgr.newInstance().unregisterDataSetObserver(refreshObserver);
		// 停止轮播的定时任务
		uiHandler.removeCallbacksAndMessages(null);
	}

	/* 刷新监听器 */
	private PullToRefreshListView.OnRefreshListener mRefreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefreshFooter() {
			loadMore(2);
			// Set only on a user pull, so the empty-page toast is held back for the first
			// automatic load.
			isNotice = true;
		}

		@Override
		public void onRefresh() {
			loadMore(1);
			isNotice = true;
		}
	};

	/**
	 * 单击某条消息查看详情
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The banner and any other headers shift the click position, so they are subtracted
			// before indexing the adapter.
			NewsEntity entity = (NewsEntity) mLsvNews.getRefreshAdapter()
					.getItem(
							position
									- mLsvNews
											.getRefreshableView()
											.getHeaderViewsCount());

			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			intent.putExtra("news_entity", entity);
			startActivity(intent);

		}
	};

	/**
	 * 更多动作
	 * 
	 * @param type 1 重新加载第一页，2 加载下一页
	 */
	private void loadMore(int type) {
		switch (type) {
		case 1:
			// Clearing newsData here makes a page-1 reload start from an empty list instead of
			// appending to old rows.
			newsData.clear();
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
		BabyHomeBo.newInstance(mContext).getNewList(new DataCallBack(),
				String.valueOf(selectId), currentPage);
	}

	private void refreshNewsList() {
		// Clears and re-adds all of newsData instead of only the new rows, so the list always
		// mirrors newsData.
		mLsvNews.getRefreshAdapter().getItemList().clear();
		newsAdapter.notifyDataSetChanged();
		mLsvNews.addItemsToFoot(newsData);
	}

	/** 初始化轮播区 */
	private void initBanner(List<AdvertEntity> list) {
		// Everything is reset first because each advert response rebuilds the banner from scratch.
		mBannerIndicatorGroupLayout.removeAllViews();
		mBannerTitle.setText("");
		selectIndex = 0;
		// 初始化指示器
		int length = 1;
		// length stays 1 for a null or empty list, so one indicator is still drawn.
		if (list != null && list.size() > 0) {
			length = list.size();
			AdvertEntity entity = list.get(0); // 第一个图片
			if (entity != null) {
				mBannerTitle.setText(entity.title);
			}
		}
		bannerIndicatorViews = new ImageView[length];
		for (int i = 0; i < length; i++) {
			bannerIndicator = new ImageView(getActivity());
			// The weight of 1.0 on each indicator makes them share the row width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
			params.setMargins(0, 0, 0, 0);
			bannerIndicator.setLayoutParams(params);
			bannerIndicatorViews[i] = bannerIndicator;
			if (i == 0) {
				bannerIndicatorViews[i]
						.setBackgroundResource(R.drawable.scroll_select);
			} else {
				bannerIndicatorViews[i]
						.setBackgroundResource(R.drawable.scroll_normal);
			}
			mBannerIndicatorGroupLayout.addView(bannerIndicatorViews[i]);
		}

		// The list handed to the adapter is advs itself, the same list onPageSelected and the
		// handler index into.
		mViewPagerAdapter = new BannerAdapter(getActivity(), list);
		mBannerViewPager.setAdapter(mViewPagerAdapter);
		mBannerViewPager.setOnPageChangeListener(new BannerPageListener());
		// Auto-advance starts only with two or more adverts; the first advance comes after
		// mDelayTime, 3000 ms.
		if (length > 1) {
			// mRunnable holds the same runnable, so onPageSelected can remove and repost it.
			mRunnable = mRun;
			uiHandler.postDelayed(mRunnable, mDelayTime);
		}
	}

	/** 轮播页切换监听 */
	class BannerPageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			int p = position;
			// Positions past the advert count wrap around; with 3 adverts, position 4 shows advert
			// 1.
			if (position >= advs.size()) {
				p = position % advs.size();
			}
			AdvertEntity entity = advs.get(p);
			if (entity != null) {
				mBannerTitle.setText(entity.title);
			}
			selectIndex = p;

			// Removing before reposting keeps a single pending advance; this repost is what keeps
			// the loop going, because mRun never posts itself again.
			uiHandler.removeCallbacks(mRunnable);
			uiHandler.postDelayed(mRunnable, mDelayTime);
			bannerIndicatorViews[p]
					.setBackgroundResource(R.drawable.scroll_select);
			// Only the indicator of the shown page is drawn selected and all others are reset.
			for (int i = 0; i < bannerIndicatorViews.length; i++) {
				if (p != i) {
					bannerIndicatorViews[i]
							.setBackgroundResource(R.drawable.scroll_normal);
				}
			}
		}
	}

	// ========================================== Inner or Anonymous Class
	// ==========================================//

	private class AdvertCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void call(BaseResp response) {
			// 请求成功时刷新轮播
			if (response.isSuccess() || response.getStatus().equals("0")) {
				// advs is emptied only on success, so a failed request keeps the previous banner
				// contents.
				advs.clear();
				JSONArray json = JSONArray.parseArray(response.getData());
				// Each row is mapped on its own to an AdvertEntity through its JSON text.
				for (int i = 0; i < json.size(); i++) {
					JSONObject singleRow = json.getJSONObject(i);
					AdvertEntity entity = JsonUtil.toObject(
							singleRow.toString(), AdvertEntity.class);
					advs.add(entity);
				}
				initBanner(advs);
			}
		}

		@Override
		public void onNetWorkError() {

		}
	}

	private class DataCallBack implements HttpCallBack<BaseResp> {
		@Override
		public void progress(Object... obj) {

		}

		@Override
		public void call(BaseResp response) {
			dismissProgressDialog();

			// 当请求失败
			if (!response.isSuccess() && !response.getStatus().equals("0")) {
				// The page that failed is asked for again on the next pull-up.
				if (currentPage > 1) {
					currentPage -= 1;
				}
				CommonUtils.showToast(mActivity, "数据请求失败",
						Toast.LENGTH_SHORT);
			} else {
				JSONArray json = JSONArray.parseArray(response.getData());
				if (json.size() > 0) {
					for (int i = 0; i < json.size(); i++) {
						JSONObject singleRow = json.getJSONObject(i);
						NewsEntity entity = JsonUtil.toObject(
								singleRow.toString(), NewsEntity.class);
						// Rows are appended to whatever earlier pages left in newsData.
						newsData.add(entity);
					}
					// 不足10条视为最后一页，关闭自动加载
					if (json.size() < 10) {
						mLsvNews.hideFooterRefresh(true);
						mLsvNews.enableAutoRefreshFooter(false);
						if (currentPage != 1) {
							CommonUtils.showToast(mActivity, "到底了",
									Toast.LENGTH_SHORT);
						}
					} else {
						mLsvNews.hideFooterRefresh(false);
						mLsvNews.enableAutoRefreshFooter(true);
					}
				} else {
					if (currentPage == 1) {
						// The 'no data' toast shows only after a user pull, and the flag resets
						// once it has shown.
						if (isNotice) {
							CommonUtils.showToast(mActivity, "暂无数据",
									Toast.LENGTH_SHORT);
							isNotice = false;
						}
					} else {
						CommonUtils.showToast(mActivity, "到底了",
								Toast.LENGTH_SHORT);
						mLsvNews.hideFooterRefresh(true);
						mLsvNews.enableAutoRefreshFooter(false);
					}
				}
				// The redraw runs even for an empty page, so an empty page 1 leaves the list
				// cleared.
				refreshNewsList();
			}
			// Both completions run on every response, so whichever spinner started the request,
			// header or footer, stops.
			mLsvNews.onRefreshFooterComplete();
			mLsvNews.onRefreshComplete();
		}

		@Override
		public void onNetWorkError() {
			// The page that failed is asked for again on the next pull-up.
			if (currentPage > 1) {
				currentPage -= 1;
			}
			CommonUtils.showToast(mActivity, "网络连接失败", Toast.LENGTH_SHORT);
			mLsvNews.onRefreshFooterComplete();
			mLsvNews.onRefreshComplete();
		}
	}

	// 创建轮播的定时任务
	private Runnable mRunnable;

	private Runnable mRun = new Runnable() {
		@Override
		public void run() {
			// The message is handled after run returns, so it sees selectIndex already
			// incremented; with 3 adverts and selectIndex 2 the handler gets 3 and wraps to page
			// 0.
			uiHandler.sendEmptyMessage(1);
			selectIndex++;
		}
	};

	// 使用匿名类创建Handler对象
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every message moves the pager, whatever its code; an index at or past the advert
			// count wraps to the first page.
			if (selectIndex >= advs.size()) {
				// Changing the page makes ViewPager call onPageSelected, which resets selectIndex
				// and schedules the next advance.
				mBannerViewPager.setCurrentItem(0);
			} else {
				mBannerViewPager.setCurrentItem(selectIndex);
			}
		}
	};
}
