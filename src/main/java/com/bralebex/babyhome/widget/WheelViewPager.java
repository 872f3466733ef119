package com.bralebex.babyhome.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager for the news columns, the advert banner and the image browser.
 */
public class WheelViewPager extends ViewPager {

	public WheelViewPager(Context context) {
		super(context);
	}

	public WheelViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
