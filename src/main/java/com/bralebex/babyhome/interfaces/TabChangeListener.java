package com.bralebex.babyhome.interfaces;

public interface TabChangeListener {
	/**
	 * Receives the resource id of the tab button that was chosen.
	 */
	public void onTabChange(int tabId);
}
