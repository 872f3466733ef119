package cn.welravia.wisdom.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: its view is inflated from getMainContentViewId(), then initComponents(view) and
 * initData() run, still inside onCreateView. This happens once: when a pager asks for the view again
 * after detaching the fragment, the same view is handed back.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected Context mContext;
	private View mView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(getMainContentViewId(), container, false);
			initComponents(mView);
			initData();
		} else if (mView.getParent() != null) { // the frame that the fragment manager wrapped it in
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}

	public abstract void initComponents(View view);

	public abstract void initData();

	public abstract int getMainContentViewId();

	public abstract void showProgressBar();

	public abstract void hideProgressBar();
}
