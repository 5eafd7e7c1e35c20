/*
 * Runs a subclass's onLogin with the data given at construction when a click happens while the
 * user is logged in; otherwise it opens LoginActivity for a result. The hosting activity must
 * forward its onActivityResult to calledOnActivityResult so that the deferred action runs once the
 * login has succeeded. Both paths pass the same stored object.
 */
package com.draronia.login.loginabllistener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.login.LoginActivity;

public abstract class LoginableListener implements View.OnClickListener {
	private Object mData;
	private Activity mActivity;
	/**
	 * This request code ties the login screen's result back to this listener;
	 * calledOnActivityResult ignores any other code.
	 */
	private static final int LOGIN_ACTIVITY = 100;

	/**
	 * 
	 * @param activity
	 *            实例化此类的Activity
	 * @param data
	 *            在onLogin方法中需要的数据
	 */
	public LoginableListener(Activity activity, Object data) {
		mActivity = activity;
		mData = data;
	}

	@Override
	public void onClick(View v) {
		if (SettingsManager.getInstance().isLogin())
			onLogin(mData);
		else
			// 跳转到登录页面
			gotoLoginActivity();
	}

	// 手动跳转登录页面
	private void gotoLoginActivity() {
		Intent intent = new Intent(mActivity, LoginActivity.class);
		mActivity.startActivityForResult(intent, LOGIN_ACTIVITY);
	}

	// 登录页面返回后的回调
	public void calledOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode is not checked; the action runs only if SettingsManager now reports a login.
		if (requestCode == LOGIN_ACTIVITY && isLogin())
			onLogin(mData);
	}

	private boolean isLogin() {
		return SettingsManager.getInstance().isLogin();
	}

	protected abstract void onLogin(Object data);
}
