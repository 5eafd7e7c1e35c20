/*
 * Shows search results for the start and end POIs passed in the intent as two pages, one for each
 * tab of a morning/evening panel, and keeps tab and page in step. Tapping a tab moves the pager.
 * Swiping a page checks the matching tab through checkNoListener, so the tab change does not call
 * back into the pager. The custom-busline button passes the same POIs to
 * CustomBusLineUtis.customBusLine when the user is logged in, and otherwise opens LoginActivity.
 */
package com.draronia.abcustombus.buyingticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.custombus.CustomBusLineUtis;
import com.draronia.abcustombus.manager.SettingsManager;
import com.draronia.abcustombus.utils.Utils;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.login.LoginActivity;

public class SearchResultActivity extends BaseActivity implements OnClickListener {
	private MorningEveningPanel mMorningEveningPanel;
	private ViewPager mViewPager;
	private SearchResultPagerAdapter mSearchResultPagerAdapter;
	private boolean mLogion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initView();
		// Runs after initView because it needs the panel, and the panel's listener needs the
		// pager; initView creates both.
		setDefaultTabByCurrentTime();

	}

	/**
	 * Utils picks the starting tab index from the current time. Tab and page indexes match, since
	 * switchListener passes the tab index straight to setCurrentItem.
	 */
	private void setDefaultTabByCurrentTime() {
		int index = Utils.getSelectIndexByCurrentTime();

		mMorningEveningPanel.check(index);
	}

	private void initView() {
		initActionBar();
		initMorningEveningPanel();
		initBusLinesViewPaper();
		initcustomBuslineView();
	}

	private void initcustomBuslineView() {
		findViewById(R.id.custom_busline).setOnClickListener(this);
	}

	private void initActionBar() {
		setTitle("查询结果");
	}

	private void initMorningEveningPanel() {
		mMorningEveningPanel = new MorningEveningPanel(findViewById(R.id.mornings_evenings_panel));
		mMorningEveningPanel.setSwitchListener(switchListener);
	}

	private void initBusLinesViewPaper() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// With only two pages, a limit of 2 keeps both pages alive, so switching tabs does not
		// destroy a list that has already loaded.
		mViewPager.setOffscreenPageLimit(2);
		// Missing extras give null POIs; the fragments then leave the from or to fields of their
		// request unset.
		POI startPOI = getIntent().getParcelableExtra("EXTRA_POI_START");
		POI endPOI = getIntent().getParcelableExtra("EXTRA_POI_END");
		mSearchResultPagerAdapter = new SearchResultPagerAdapter(getSupportFragmentManager(),
				startPOI, endPOI);
		mViewPager.setAdapter(mSearchResultPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
	}

	private GroupClickListener switchListener = new GroupClickListener() {
		@Override
		public void onClick(int index) {
			mViewPager.setCurrentItem(index);
		}
	};
	private OnPageChangeListener mPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int index) {
			mMorningEveningPanel.checkNoListener(index);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * The shown code registers this listener only on the custom-busline view; clicks from any
	 * other id do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.custom_busline) {
			if (isLogion()) {
				POI startPOI = getIntent().getParcelableExtra("EXTRA_POI_START");
				POI endPOI = getIntent().getParcelableExtra("EXTRA_POI_END");
				CustomBusLineUtis.customBusLine(this, startPOI, endPOI);
			} else {
				gotoLogin();
			}
		}
	}

	private void gotoLogin() {

		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	public boolean isLogion() {
		return SettingsManager.getInstance().isLogin();
	}

}
