/*
 * Keeps one lazily created, shared RefreshActMgr holding a success flag. refreshData marks the
 * flag successful, then fires DataManager's change notification.
 */
package com.bralebex.babyhome.datamgr;

import cn.welravia.wisdom.base.DataManager;

public class RefreshActMgr extends DataManager {

	private static RefreshActMgr mRefreshServicesMgr;

	private static Object sync = new Object();

	private boolean isSuccess = false;

	public static RefreshActMgr newInstance() {
		synchronized (sync) {
			if (mRefreshServicesMgr == null) {
				mRefreshServicesMgr = new RefreshActMgr();
			}
			return mRefreshServicesMgr;
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * The flag is set before notifying, so a notified listener that checks isSuccess() reads true.
	 * Only setSuccess(false) clears it.
	 */
	public void refreshData() {
		this.setSuccess(true);
		this.notifyDataSetChanged();
	}
}
