/*
 * Real-time data response carrying one location string.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;

public class RealTimeDataResult extends HttpResult {

	public String location;
}
