/*
 * Web screen built on BaseWebActivity with the activity_web layout; its title comes from the
 * "title" extra that MoreActivity puts on the intent.
 */
package com.draronia.more;

import android.view.LayoutInflater;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.base.BaseWebActivity;

public class WebActivity extends BaseWebActivity {
	
	
	@Override
	protected View getContentView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_web, null);
	}
	
	@Override
	protected String getTitleStr() {
		return getIntent().getStringExtra("title");
	}
	
}
