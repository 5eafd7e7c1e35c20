/*
 * Response whose total holds the unused-ticket count as a string, along with the HttpResult fields
 * it extends.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

/**
 * 未使用车票数，JSON 键 total。
 */
public class UnUseTicket extends HttpResult {

	private String total;

	public UnUseTicket() {
	}

	public String getTotal() {
		return total;
	}
}
