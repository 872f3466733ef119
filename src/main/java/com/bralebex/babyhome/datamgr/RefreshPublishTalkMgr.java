/*
 * Holds one lazily built, shared RefreshPublishTalkMgr with a success flag. refreshData sets the
 * flag to true first, then calls DataManager's notifyDataSetChanged.
 */
package com.bralebex.babyhome.datamgr;

import cn.welravia.wisdom.base.DataManager;

public class RefreshPublishTalkMgr extends DataManager {

	private static RefreshPublishTalkMgr mRefreshServicesMgr;

	private static Object sync = new Object();

	private boolean isSuccess = false;

	/**
	 * Despite the name, this creates no new object after the first call. The static lock guards
	 * the null check so only one instance is ever stored.
	 */
	public static RefreshPublishTalkMgr newInstance() {
		synchronized (sync) {
			if (mRefreshServicesMgr == null) {
				mRefreshServicesMgr = new RefreshPublishTalkMgr();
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
