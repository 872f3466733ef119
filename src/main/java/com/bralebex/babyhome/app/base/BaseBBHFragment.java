/*
 * Base fragment that shows and hides a loading bar in the host activity and shows a loading
 * dialog. It dismisses the dialog on destroy and reports resume and pause to analytics with the
 * host activity.
 */
package com.bralebex.babyhome.app.base;

import android.view.View;

import cn.welravia.config.R;
import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.base.BaseFragment;
import cn.welravia.wisdom.tools.StringUtil;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseBBHFragment extends BaseFragment {

	protected LoadingDialog mProgress;

	protected LoadingBar mLoadingBar;

	@Override
	public void showProgressBar() {
		if (mLoadingBar == null) {
			// The search runs over the host activity's views, not the fragment's, and uses the
			// compiled id from cn.welravia.config.R instead of a lookup by name.
			mLoadingBar = (LoadingBar) getActivity().findViewById(
					R.id.loading_bar);
		}
		if (mLoadingBar != null) {
			mLoadingBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgressBar() {
		if (mLoadingBar == null) {
			mLoadingBar = (LoadingBar) getActivity().findViewById(
					R.id.loading_bar);
		}
		if (mLoadingBar != null) {
			mLoadingBar.setVisibility(View.GONE);
		}
	}

	public void showProgressDialog() {
		showProgressDialog("");
	}

	public void showProgressDialog(String msg) {
		mProgress = LoadingDialog.getDialog(mActivity);
		// A null or empty msg falls back to a fixed Chinese loading text, not a string resource.
		String dialogMessage = (StringUtil.isEmpty(msg) ? "数据加载中,请稍后..." : msg);
		mProgress.setMessage(dialogMessage);
		mProgress.show();
	}

	public void dismissProgressDialog() {
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
