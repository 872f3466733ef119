/*
 * Gives subclasses mActivity and mContext, both pointing to the activity itself. Subclasses must
 * also supply a resource class and a name-to-id lookup, which onCreate never calls.
 */
package cn.welravia.wisdom.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Activity base: sets the content view from getMainContentViewId(), then runs initComponents()
 * and initData().
 */
public abstract class BaseActivity extends Activity {

	protected Activity mActivity;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		// The layout must be set before initComponents, or its findViewById lookups would find no
		// views.
		setContentView(getMainContentViewId());
		initComponents();
		initData();
	}

	protected abstract Class<?> getResouceClass();

	protected abstract int getIdentifier(String idName, String idType);

	protected abstract void initComponents();

	protected abstract void initData();

	protected abstract int getMainContentViewId();
}
