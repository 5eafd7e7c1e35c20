package com.draronia.abcustombus.types;

import com.draronia.abcustombus.utils.Utils;

/**
 * One line of the account statement. money is in fen like the account balance, addtime in Unix
 * seconds; inRecord is "1" for money coming in (recharge, refund), anything else for money going
 * out.
 */
public class Bill {
	private String title;
	private String description;
	private int money;
	private long addtime;
	private String inRecord;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * In yuan with 2 decimals, for example 800 gives "8.00".
	 */
	public String getMoney() {
		return Utils.converFoatToString(Utils.fen2Yuan(money), 2);
	}

	public long getAddTime() {
		return addtime;
	}

	public boolean isInRecord() {
		return "1".equals(inRecord);
	}
}
