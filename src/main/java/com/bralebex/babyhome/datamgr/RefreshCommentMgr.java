/*
 * Provides one shared RefreshCommentMgr, created on first request, with a boolean success flag.
 * refreshData sets that flag to true and then notifies DataManager listeners.
 */
package com.bralebex.babyhome.datamgr;

import cn.welravia.wisdom.base.DataManager;

public class RefreshCommentMgr extends DataManager {

	private static RefreshCommentMgr mRefreshServicesMgr;

	private static Object sync = new Object();

	/**
	 * Starts false and stays true after any refreshData call until setSuccess(false) is called
	 * explicitly.
	 */
	private boolean isSuccess = false;

	/**
	 * Every call returns the same object. The lock stops concurrent first calls from each creating
	 * one.
	 */
	public static RefreshCommentMgr newInstance() {
		synchronized (sync) {
			if (mRefreshServicesMgr == null) {
				mRefreshServicesMgr = new RefreshCommentMgr();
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
