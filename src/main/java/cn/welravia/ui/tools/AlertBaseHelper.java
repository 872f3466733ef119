/*
 * Keeps at most one confirm dialog per activity. showConfirm first closes that activity's earlier
 * dialog, then builds, records and shows a new one. dismissAlert removes the map entry and
 * dismisses the dialog if it is still showing.
 */
package cn.welravia.ui.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/** A confirm dialog per activity (held weakly); dismissAlert closes that activity's dialog. */
public class AlertBaseHelper {

	private static final WeakHashMap<Activity, WeakReference<AlertDialog>> ALERTS = new WeakHashMap<Activity, WeakReference<AlertDialog>>();

	public static void showConfirm(Activity activity, String title, String msg, String okText,
			String cancelText, final View.OnClickListener onOk, final View.OnClickListener onCancel) {
		// Closes the previous dialog before its map entry is replaced, so an older dialog never
		// stays on screen untracked.
		dismissAlert(activity);
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Passes the pressed button to the listener as a View.
						onOk.onClick(((AlertDialog) d).getButton(which));
					}
				}).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						onCancel.onClick(((AlertDialog) d).getButton(which));
					}
				}).create();
		ALERTS.put(activity, new WeakReference<AlertDialog>(dialog));
		dialog.show();
	}

	public static void dismissAlert(Activity activity) {
		WeakReference<AlertDialog> ref = ALERTS.remove(activity);
		// The reference is empty once the dialog has been collected; then there is nothing to
		// dismiss.
		AlertDialog dialog = ref == null ? null : ref.get();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
