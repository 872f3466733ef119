/*
 * Any thread may announce a change, but observers run only on the main thread.
 */
package cn.welravia.wisdom.base;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observable data holder: notifyDataSetChanged() calls every registered observer's onChanged()
 * on the main thread.
 */
public class DataManager {

	/**
	 * Copy-on-write, so an observer may register or unregister inside onChanged without disturbing
	 * the loop in progress.
	 */
	private final CopyOnWriteArrayList<DataSetObserver> observers = new CopyOnWriteArrayList<DataSetObserver>();

	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	public void notifyDataSetChanged() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			for (DataSetObserver o : observers) {
				o.onChanged();
			}
		} else {
			// Off the main thread, the call reposts itself; on the main looper the check passes
			// and the observers run there.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}
}
