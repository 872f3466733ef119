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
 * initData() run, still inside onCreateView.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity mActivity;
	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(getMainContentViewId(), container, false);
		initComponents(view);
		initData();
		return view;
	}

	public abstract void initComponents(View view);

	public abstract void initData();

	public abstract int getMainContentViewId();

	public abstract void showProgressBar();

	public abstract void hideProgressBar();
}
