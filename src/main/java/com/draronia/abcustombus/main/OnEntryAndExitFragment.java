package com.draronia.abcustombus.main;

/**
 * Fragment的进入和离开逻辑
 *
 */
public interface OnEntryAndExitFragment {
	/**
	 * 进入Tab页时的逻辑
	 */
	void onEntry();
	
	/**
	 * 离开Tab页时的逻辑
	 */
	void onExit();
}
