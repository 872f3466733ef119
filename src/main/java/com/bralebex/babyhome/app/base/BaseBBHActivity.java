/*
 * Base activity that finds resources by name at runtime, sets up a top return button, and manages
 * a loading bar, a loading dialog and paired analytics calls. onCreate stores the Resources and
 * package name before calling super, then sets up the return button. The loading bar is found
 * lazily by name on its first show or hide. The dialog is created again on each show and dismissed
 * on both finish and destroy.
 */
package com.bralebex.babyhome.app.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.base.BaseActivity;
import cn.welravia.wisdom.tools.StringUtil;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseBBHActivity extends BaseActivity {

	protected View mReturn;
	protected LoadingDialog mProgress;
	protected LoadingBar mLoadingBar;

	private boolean mReturnEnable = true;

	/**
	 * Static, so every instance shares it and each onCreate overwrites it; getIdentifier reads it
	 * and so needs at least one onCreate to have run first.
	 */
	protected static Resources resource;

	protected static String pkgName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that any getIdentifier call made while the parent
		// class is creating already has resources and a package name.
		resource = getResources();
		pkgName = getPackageName();

		super.onCreate(savedInstanceState);

		setReturnBtnEnable();
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	@Override
	protected int getIdentifier(String idName, String idType) {
		return resource.getIdentifier(idName, idType, pkgName);
	}

	/**
	 * Only a false argument is stored, so this can hide the button but never show it again. It
	 * only has an effect when it is called before onCreate runs the setup below.
	 */
	public void setReturnBtnEnable(boolean enable) {
		if (!enable) {
			mReturnEnable = enable;
		}
	}

	/**
	 * A disabled button becomes INVISIBLE, so it keeps its layout space. An enabled one calls
	 * onBackPressed on click and, if it is a TextView, shows the k_return_title extra when that
	 * extra is non-empty.
	 */
	private void setReturnBtnEnable() {
		mReturn = findViewById(getIdentifier(
				"btn_top_return", IdentifierType.ID));
		if (mReturn != null) {
			if (!mReturnEnable) {
				mReturn.setVisibility(View.INVISIBLE);
			} else {
				mReturn.setVisibility(View.VISIBLE);
				mReturn.setOnClickListener(new OnReturnClickListener());
				if (mReturn instanceof TextView) {
					String returnTitle = this.getReturnTitle();
					if (!StringUtil.isEmpty(returnTitle)) {
						((TextView) mReturn).setText(returnTitle);
					}
				}
			}
		}
	}

	private class OnReturnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	private String getReturnTitle() {
		String returnTitle = getIntent().getStringExtra("k_return_title");
		if (returnTitle == null) {
			returnTitle = "";
		}
		return returnTitle;
	}

	public void showProgressBar() {
		if (mLoadingBar == null) {
			mLoadingBar = (LoadingBar) findViewById(getIdentifier(
					"loading_bar", IdentifierType.ID));
		}
		if (mLoadingBar != null) {
			mLoadingBar.setVisibility(View.VISIBLE);
		}
	}

	public void hideProgressBar() {
		if (mLoadingBar == null) {
			mLoadingBar = (LoadingBar) findViewById(getIdentifier(
					"loading_bar", IdentifierType.ID));
		}
		if (mLoadingBar != null) {
			mLoadingBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void showProgressDialog() {
		showProgressDialog("");
	}

	public void showProgressDialog(String msg) {
		// A null or empty msg falls back to the common_loading string resource; any other msg is
		// shown as given.
		mProgress = LoadingDialog.getDialog(mActivity);
		String dialogMessage = (StringUtil.isEmpty(msg) ? getString(getIdentifier(
				"common_loading", IdentifierType.STRING)) : msg);
		mProgress.setMessage(dialogMessage);
		mProgress.show();
	}

	public void dismissProgressDialog() {
		if (mProgress != null && mProgress.isShowing())
			mProgress.dismiss();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish; dismissProgressDialog checks isShowing, so the second call from
		// onDestroy does nothing.
		dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		dismissProgressDialog();

	}

	public static class IdentifierType {

		/* types */
		public static final String LAYOUT = "layout";
		public static final String ID = "id";
		public static final String STRING = "string";
		public static final String DRAWABLE = "drawable";
		public static final String TYPE = "type";
		public static final String COLOR = "color";
	}

}
