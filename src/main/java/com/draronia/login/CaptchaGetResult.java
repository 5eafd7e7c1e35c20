/*
 * Result type for a captcha request, carrying only an HttpResult that starts as a fresh instance.
 */
package com.draronia.login;

import com.draronia.ablib.types.AbType;
import com.draronia.ablib.types.HttpResult;

public class CaptchaGetResult implements AbType {
    public HttpResult mReusltState = new HttpResult();
}
