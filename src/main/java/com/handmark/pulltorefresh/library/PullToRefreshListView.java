package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralebex.babyhome.adapter.AbstractRefreshAdapter;

import java.util.List;

/**
 * The app's own pull-to-refresh list: a ListView whose first header is a pull header and whose last
 * footer is a "load more" footer. Pulling the list down at its top by more than twice the header
 * height (the header follows at half the finger's distance) and releasing calls onRefresh; tapping
 * the footer, or scrolling to the end while auto refresh is on, calls onRefreshFooter. Item click
 * positions count the header views (callers subtract getHeaderViewsCount()).
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();

		void onRefreshFooter();
	}

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mBarHeight;
	private final int mTouchSlop;
	private AbstractRefreshAdapter<?> mAdapter;
	private OnRefreshListener mListener;
	private boolean mRefreshing, mFooterLoading, mAutoFooter, mScrollWhileRefreshing = true;
	private boolean mPulling;
	private float mStartY;
	private int mPull;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBarHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = newBar(context, "下拉刷新");
		mHeader.setHeight(0);
		super.addHeaderView(mHeader, null, false);
		mFooter = newBar(context, "点击加载更多");
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFooterRefresh();
			}
		});
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	private TextView newBar(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setHeight(mBarHeight);
		tv.setText(text);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** When false, touches are ignored while the header refresh runs. */
	public void setScrollingWhileRefreshingEnabled(boolean enabled) {
		mScrollWhileRefreshing = enabled;
	}

	public void hideFooterRefresh(boolean hide) {
		mFooter.setVisibility(hide ? View.GONE : View.VISIBLE);
		mFooter.setHeight(hide ? 0 : mBarHeight);
	}

	public void enableAutoRefreshFooter(boolean enable) {
		mAutoFooter = enable;
	}

	public void setRefreshAdapter(AbstractRefreshAdapter<?> adapter) {
		mAdapter = adapter;
		setAdapter(adapter);
	}

	public AbstractRefreshAdapter<?> getRefreshAdapter() {
		return mAdapter;
	}

	public ListView getRefreshableView() {
		return this;
	}

	/** Extra headers (the news banner) are not list items: a tap on them is no item click. */
	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v, null, false);
	}

	@SuppressWarnings("unchecked")
	public void addItemsToHead(List<?> items) {
		((List<Object>) mAdapter.getItemList()).addAll(0, items);
		mAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	public void addItemsToFoot(List<?> items) {
		((List<Object>) mAdapter.getItemList()).addAll(items);
		mAdapter.notifyDataSetChanged();
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setHeight(0);
		mHeader.setText("下拉刷新");
	}

	public void onRefreshFooterComplete() {
		mFooterLoading = false;
		mFooter.setText("点击加载更多");
	}

	private void startFooterRefresh() {
		if (mFooterLoading || mRefreshing) {
			return;
		}
		mFooterLoading = true;
		mFooter.setText("正在加载...");
		mListener.onRefreshFooter();
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mRefreshing && !mScrollWhileRefreshing) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRefreshing) {
				break;
			}
			if (!mPulling) {
				if (!atTop()) {
					mStartY = ev.getY();
					break;
				}
				if (ev.getY() - mStartY <= mTouchSlop) {
					break;
				}
				// the list stops handling this gesture: it becomes a pull
				mPulling = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			mPull = Math.max(0, (int) (ev.getY() - mStartY) / 2);
			mHeader.setHeight(mPull);
			mHeader.setText(mPull >= mBarHeight ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mPulling) {
				break;
			}
			mPulling = false;
			if (mPull >= mBarHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				mHeader.setHeight(mBarHeight);
				mHeader.setText("正在刷新...");
				mListener.onRefresh();
			} else {
				mHeader.setHeight(0);
				mHeader.setText("下拉刷新");
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		checkAutoFooter();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkAutoFooter();
		}
	}

	/** Auto refresh: the footer (the last row) is on screen after the user scrolled. */
	private void checkAutoFooter() {
		if (mAutoFooter && getLastVisiblePosition() == getCount() - 1) {
			startFooterRefresh();
		}
	}
}
