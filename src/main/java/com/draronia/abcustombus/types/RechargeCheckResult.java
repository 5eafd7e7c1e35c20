/*
 * Recharge check response that adds no fields beyond HttpResult.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

public class RechargeCheckResult extends HttpResult{
	
}
