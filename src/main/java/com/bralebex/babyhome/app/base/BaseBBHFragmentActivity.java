/*
 * Base fragment activity with the same name-based resource lookup, loading bar, loading dialog and
 * analytics calls as BaseBBHActivity. onCreate only stores the Resources and package name before
 * calling super. Setting up the return button is left to subclasses, which call the public
 * setReturnBtnEnable() once the layout holding btn_top_return exists. The dialog is dismissed on
 * finish and destroy.
 */
package com.bralebex.babyhome.app.base;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welravia.widget.LoadingBar;
import cn.welravia.widget.LoadingDialog;
import cn.welravia.wisdom.base.BaseFragmentActicity;
import cn.welravia.wisdom.tools.StringUtil;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseBBHFragmentActivity extends BaseFragmentActicity {

	protected View mReturn;
	protected LoadingDialog mProgress;
	protected LoadingBar mLoadingBar;

	private boolean mReturnEnable = true;

	/**
	 * Static and shared by all instances; each onCreate overwrites it. getIdentifier fails if it
	 * is called before any onCreate has assigned it.
	 */
	protected static Resources resource;

	protected static String pkgName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so getIdentifier already works during the parent's
		// creation.
		resource = getResources();
		pkgName = getPackageName();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected Class<?> getResouceClass() {
		return null;
	}

	protected int getIdentifier(String idName, String idType) {
		// Returns 0 when no resource of that name and type exists in the package; findViewById is
		// then given 0.
		return resource.getIdentifier(idName, idType, pkgName);
	}

	/**
	 * Only a false value is stored, so this can turn the return button off but not back on. To
	 * take effect it has to be called before setReturnBtnEnable().
	 */
	public void setReturnBtnEnable(boolean enable) {
		if (!enable) {
			mReturnEnable = enable;
		}
	}
	
	/**
	 * Not called from onCreate; a subclass must call it after setting its content view, or
	 * findViewById finds nothing and the button is left untouched.
	 */
	public void setReturnBtnEnable() {
		mReturn = findViewById(getIdentifier(
				"btn_top_return", IdentifierType.ID));
		if (mReturn != null) {
			if (!mReturnEnable) {
				// INVISIBLE rather than GONE keeps the button's space in the top bar.
				mReturn.setVisibility(View.INVISIBLE);
			} else {
				mReturn.setVisibility(View.VISIBLE);
				mReturn.setOnClickListener(new OnReturnClickListener());
				if (mReturn instanceof TextView) {
					String returnTitle = this.getReturnTitle();
					// The text is replaced only when the k_return_title intent extra is non-empty;
					// otherwise the layout's own text stays.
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
		mProgress = LoadingDialog.getDialog(mActivity);
		// A null or empty msg uses the common_loading string resource instead.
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
