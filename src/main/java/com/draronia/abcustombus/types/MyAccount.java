/*
 * Account response whose getBlance parses the private money string to an int through
 * Utils.parseInt, with 0 as the second argument.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;

public class MyAccount extends HttpResult {
	private String money = "";

	public MyAccount() {
	}

	public int getBlance() {
		return Utils.parseInt(this.money, 0);
	}

}
