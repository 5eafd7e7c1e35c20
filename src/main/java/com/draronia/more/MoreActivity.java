/*
 * Shows the "more" screen. Four help rows open WebActivity with a title and a page address, the
 * version row starts VersionChecker, and a logout row appears only while logged in. Each click is
 * logged as a statistics event before its action runs. Logout asks for confirmation, clears the
 * login through SettingsManager, and then opens MainActivityNew with EXTRA_INDEX 0.
 */
package com.draronia.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.utils.UMengStatisticalUtil;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.common.util.VersionChecker;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
	}

	private void initView() {
		setTitle("更多");

		// All six rows share this activity as their click listener, and onClick tells them apart
		// by view id.
		View normalQuestions = findViewById(R.id.normal_questions);
		normalQuestions.setOnClickListener(this);
		View userAgreement = findViewById(R.id.user_agreement);
		userAgreement.setOnClickListener(this);
		View userGuid = findViewById(R.id.user_guid);
		userGuid.setOnClickListener(this);
		View aboutUs = findViewById(R.id.about_us);
		aboutUs.setOnClickListener(this);
		View logInOut = findViewById(R.id.log_in_out);
		logInOut.setOnClickListener(this);
		View versionPanel = findViewById(R.id.version_panel);
		versionPanel.setOnClickListener(this);

		initVersionView();

		// Login state is read once here, so the logout row shows the state from when the screen
		// was created.
		refreshLoginView();
	}

	// 根据登录与否显示退出登录按钮
	private void refreshLoginView() {
		TextView logInOut = findView(R.id.log_in_out);
		if (isLogin()) {
			logInOut.setText("退出登录");
			logInOut.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the row takes no space while logged out.
			logInOut.setVisibility(View.GONE);
		}
	}

	private boolean isLogin() {
		return SettingsManager.getInstance().isLogin();
	}

	private void initVersionView() {
		TextView version = (TextView) findViewById(R.id.more_version_num);
		version.setText("版本:" + "V2.0.0");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// An unknown id matches no case and produces neither an event nor an action.
		switch (id) {
		case R.id.normal_questions:
			UMengStatisticalUtil.onEvent("EVENT_ID_NORMAL_QUESTIONS");
			gotoNormalQuestions();
			break;
		case R.id.user_agreement:
			UMengStatisticalUtil.onEvent("EVENT_ID_USER_AGREEMENT");
			gotoUserAgreement();
			break;
		case R.id.user_guid:
			UMengStatisticalUtil.onEvent("EVENT_ID_USER_GUID");
			gotoUserGuid();
			break;
		case R.id.about_us:
			UMengStatisticalUtil.onEvent("EVENT_ID_ABOUT_US");
			gotoAboutUs();
			break;
		
		case R.id.log_in_out:
			UMengStatisticalUtil.onEvent("EVENT_ID_LOG_OUT");
			dealLogOut();
			break;
		case R.id.version_panel:
			UMengStatisticalUtil.onEvent("EVENT_ID_UPDATE_CHECK");
			VersionChecker.getInstance().check(this);
			break;
		}
	}

	private void gotoNormalQuestions() {
		startActivity(createNewIntent("常见问题", "http://bus.example/files/app/question.html"));
	}

	private void gotoUserAgreement() {
		startActivity(createNewIntent("使用协议", "http://bus.example/files/app/fwxy.html"));
	}

	private void gotoUserGuid() {
		startActivity(createNewIntent("用户指南", "http://bus.example/files/app/guide.html"));
	}

	private void gotoAboutUs() {
		startActivity(createNewIntent("关于我们", "http://bus.example/files/app/aboutus.html"));
	}

	private Intent createNewIntent(String title, String url) {
		Intent intent = new Intent(this, WebActivity.class);
		// The "title" key is what WebActivity.getTitleStr reads back, so the key names must match
		// on both sides.
		intent.putExtra("title", title);
		intent.putExtra("web_url", url);
		return intent;
	}

	private void dealLogOut() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage("确定退出登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout runs before navigation, so the main screen opens already logged
						// out.
						SettingsManager.getInstance().logout();
						gotoMainActivityNew();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		dialog.show();
	}

	private void gotoMainActivityNew() {// 退出登录之后进入首页
		Intent intent = new Intent(this, MainActivityNew.class);
		intent.putExtra("EXTRA_INDEX", 0);
		// If MainActivityNew is already in the task, CLEAR_TOP finishes every activity above it,
		// this screen included, so Back does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
