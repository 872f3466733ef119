package cn.welravia.wisdom.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity base, same contract as BaseActivity. Fragments declared in the layout are
 * created during setContentView, so they are ready when initComponents() runs.
 */
public abstract class BaseFragmentActicity extends FragmentActivity {

	protected Activity mActivity;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		setContentView(getMainContentViewId());
		initComponents();
		initData();
	}

	protected abstract Class<?> getResouceClass();

	protected abstract void initComponents();

	protected abstract void initData();

	protected abstract int getMainContentViewId();
}
