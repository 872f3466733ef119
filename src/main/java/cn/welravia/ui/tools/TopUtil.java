package cn.welravia.ui.tools;

import android.app.Activity;
import android.widget.TextView;

public class TopUtil {

	/** Sets the text of the activity's title TextView viewId. */
	public static void updateTitle(Activity activity, int viewId, String title) {
		((TextView) activity.findViewById(viewId)).setText(title);
	}
}
