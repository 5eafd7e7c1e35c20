/*
 * Web screen built on BaseWebActivity with the activity_web_no_title layout; its title comes from
 * the "title" intent extra.
 */
package com.draronia.more;

import android.view.LayoutInflater;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.base.BaseWebActivity;

public class NewLineCollectActivity extends BaseWebActivity {

	@Override
	protected View getContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_web_no_title, null);
	}

	@Override
	protected String getTitleStr() {
		return getIntent().getStringExtra("title");
	}
}
