package cn.welravia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A progress dialog with a message; each activity has one, shared by its fragments. The dialog is
 * held weakly so that it (and its activity) can be collected once nothing else holds it.
 */
public class LoadingDialog extends Dialog {

	private static final WeakHashMap<Activity, WeakReference<LoadingDialog>> DIALOGS = new WeakHashMap<Activity, WeakReference<LoadingDialog>>();

	private final TextView messageView;

	private LoadingDialog(Activity activity) {
		super(activity);
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(activity));
		messageView = new TextView(activity);
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog getDialog(Activity activity) {
		WeakReference<LoadingDialog> ref = DIALOGS.get(activity);
		LoadingDialog dialog = ref == null ? null : ref.get();
		if (dialog == null) {
			dialog = new LoadingDialog(activity);
			DIALOGS.put(activity, new WeakReference<LoadingDialog>(dialog));
		}
		return dialog;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
}
