/*
 * Balance response; getAccountYuan parses the money string and divides it by 100, so "1234" yields
 * 12.34.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;

public class BalanceResult extends HttpResult {

	public String money = "";

	public BalanceResult() {
	}

	public double getAccountYuan(){
		return Utils.parseDouble(money, 0) / 100D;
	}
}
