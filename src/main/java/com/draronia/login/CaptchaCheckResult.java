/*
 * Result type for a captcha check, carrying a state code and an HttpResult that starts as a fresh
 * instance.
 */
package com.draronia.login;

import com.draronia.ablib.types.AbType;
import com.draronia.ablib.types.HttpResult;

public class CaptchaCheckResult implements AbType {
    public String stateCode;
    public HttpResult mReusltState = new HttpResult();
}
