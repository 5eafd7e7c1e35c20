/*
 * Shows a web page in a WebView with JavaScript enabled, using the layout and title that the
 * subclass supplies.
 */
package com.draronia.abcustombus.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draronia.abcustombus.R;
import com.draronia.ablib.base.BaseActivity;

/**
 * 网页页面基类。子类给出布局（含 web_view）和标题，页面地址由 extra "web_url" 传入。
 */
public abstract class BaseWebActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initWebView runs, or findViewById(R.id.web_view) finds no
		// view to configure.
		setContentView(getContentView());
		setTitle(getTitleStr());
		initWebView();
		mWebView.loadUrl(getIntent().getStringExtra("web_url"));
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接仍在本页打开，不跳到外部浏览器
		mWebView.setWebViewClient(new WebViewClient());
	}

	protected abstract View getContentView();

	protected abstract String getTitleStr();
}
