package com.draronia.abcustombus.types;

/**
 * A count card the user owns, as listed under 我的次卡. period is the validity text shown after
 * "有效期".
 */
public class Card {
	private String name;
	private String period;

	public String getName() {
		return name;
	}

	public String getPeriod() {
		return period;
	}
}
