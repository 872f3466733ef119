package cn.welravia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** An indeterminate progress spinner, shown and hidden by the base screens. */
public class LoadingBar extends ProgressBar {

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
