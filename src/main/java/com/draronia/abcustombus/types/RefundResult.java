/*
 * Refund response carrying a single info string.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

public class RefundResult extends HttpResult{

	public RefundResult() {
	}

	public String info;

}
