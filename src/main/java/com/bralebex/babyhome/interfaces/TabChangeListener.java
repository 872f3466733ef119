package com.bralebex.babyhome.interfaces;

public interface TabChangeListener {
	/**
	 * Receives the index of the tab that was changed to.
	 */
	public void onTabChange(int position);
}
