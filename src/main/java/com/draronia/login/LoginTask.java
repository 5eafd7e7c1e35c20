/*
 * Background login call. It holds the phone number and captcha in LoginParam and, when executed,
 * builds a new HttpRequester and returns its logIn result. doExecute may throw, and the
 * TaskListener gets either the result or the exception.
 */
package com.draronia.login;

import com.draronia.abcustombus.types.LoginResult;
import com.draronia.common.http.HttpRequester;
import com.draronia.common.task.AbstractTask;
import com.draronia.common.task.TaskListener;

public class LoginTask extends AbstractTask<LoginResult> {

    private final LoginParam mParam;

    public static class LoginParam {
        public String mTel;
        public String mCaptcha;
    }

    public LoginTask(TaskListener<LoginResult> listener, LoginParam params) {
        super(listener);
        mParam = params;
    }

    @Override
    protected LoginResult doExecute() throws Exception {
        HttpRequester requester = new HttpRequester();
        return requester.logIn(mParam);
    }

}
