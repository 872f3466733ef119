/*
 * Maintains one shared RefreshPushMsgMgr, created on first request under a lock. refreshData marks
 * its success flag true, then notifies DataManager listeners of a change.
 */
package com.bralebex.babyhome.datamgr;

import cn.welravia.wisdom.base.DataManager;

public class RefreshPushMsgMgr extends DataManager {

	private static RefreshPushMsgMgr mRefreshServicesMgr;

	private static Object sync = new Object();

	private boolean isSuccess = false;

	public static RefreshPushMsgMgr newInstance() {
		synchronized (sync) {
			if (mRefreshServicesMgr == null) {
				mRefreshServicesMgr = new RefreshPushMsgMgr();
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
	 * The flag is updated before the notification, so any listener reading isSuccess() during it
	 * gets true.
	 */
	public void refreshData() {
		this.setSuccess(true);
		this.notifyDataSetChanged();
	}
}
