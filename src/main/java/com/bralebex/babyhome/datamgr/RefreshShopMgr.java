/*
 * Keeps a single shared RefreshShopMgr, built lazily under a lock, with a success flag.
 * refreshData sets that flag to true and then fires DataManager's change notification.
 */
package com.bralebex.babyhome.datamgr;

import cn.welravia.wisdom.base.DataManager;

public class RefreshShopMgr extends DataManager {

	private static RefreshShopMgr mRefreshServicesMgr;

	private static Object sync = new Object();

	/**
	 * Initially false. refreshData only ever sets it to true; clearing it is left to setSuccess.
	 */
	private boolean isSuccess = false;

	public static RefreshShopMgr newInstance() {
		synchronized (sync) {
			if (mRefreshServicesMgr == null) {
				mRefreshServicesMgr = new RefreshShopMgr();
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

	public void refreshData() {
		this.setSuccess(true);
		this.notifyDataSetChanged();
	}
}
