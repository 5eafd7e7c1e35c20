/*
 * Shows a looping pager of station photos, one per station, with the address of the shown station
 * and a row of position dots below it. The constructor wires everything. The first URL of each
 * station's image list feeds a RealImagesAdapter, which is wrapped in an endless-loop adapter.
 * Page changes map back to a station index that drives both the dots and the address text. Photos,
 * names and dots are built in station list order, so index i refers to mStations element i in each
 * of them.
 */
package com.draronia.abcustombus.prebook;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.types.Station;
import com.draronia.common.widget.EndlessLoopViewPager;
import com.draronia.common.widget.EndlessLoopViewPagerAdapter;
import com.draronia.common.widget.PromptPointModule;

import java.util.ArrayList;
import java.util.List;

public class RealImageModule {
	private final View mRootView;
	private EndlessLoopViewPager mRealImagesPager;
	private EndlessLoopViewPagerAdapter mPagerAdapter;

	private RealImagesAdapter mRealImagesInnerAdapter;

	private Activity mActivity;

	private TextView mAddressView;

	private PromptPointModule mPromptPointModule;

	private final List<Station> mStations;

	public RealImageModule(View rootView, List<Station> stations,
			Activity activity) {
		mRootView = rootView;
		mStations = stations;
		mActivity = activity;
		init();
	}

	/**
	 * Empties the inner adapter's URL list in place, which is the same list the adapter counts,
	 * then tells the loop adapter so the pager drops its pages.
	 */
	public void onDestory() {
		mRealImagesInnerAdapter.getADData().clear();
		mPagerAdapter.notifyDataSetChanged();
	}

	private void init() {
		mRealImagesPager = (EndlessLoopViewPager) mRootView
				.findViewById(R.id.realImagePanel);
		mRealImagesInnerAdapter = new RealImagesAdapter(mActivity);
		initrealImagesAdapter(mRealImagesInnerAdapter, mStations);
		mPagerAdapter = new EndlessLoopViewPagerAdapter(mRealImagesInnerAdapter);
		mRealImagesPager.setAdapter(mPagerAdapter);
		mRealImagesPager.setOnPageChangeListener(mOnPageChangeListener);
		mAddressView = (TextView) mRootView.findViewById(R.id.address);
		// Reads station 0 directly, so the station list must hold at least one entry.
		refreshAddressView(0);
		List<String> names = getNames(mStations);
		initPromptView(names);
	}

	private List<String> getNames(List<Station> stations) {
		List<String> names = new ArrayList<String>();
		for (Station station : stations) {
			names.add(station.mName);
		}
		return names;
	}

	private void initPromptView(List<String> names) {
		View root = mRootView.findViewById(R.id.prompt_panel);
		mPromptPointModule = new PromptPointModule(root, names,R.drawable.ic_point_normal,R.drawable.ic_point_select);
		mPromptPointModule.refresh(0);
	}

	private void initrealImagesAdapter(RealImagesAdapter imgAdapter,
			List<Station> stations) {
		List<String> list = new ArrayList<String>();
		for (Station station : stations) {
			list.add(getFirstUrl(station.images));
		}
		imgAdapter.setADData(list);
	}

	private void refreshAddressView(int index) {
		String address = mStations.get(index).mAddress;
		mAddressView.setText(address);

	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			int index = getIndex(position);
			mPromptPointModule.refresh(index);
			refreshAddressView(index);
		}

		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Folds a pager position into a station index, e.g. position 7 with 3 stations gives 1; an
	 * empty station list makes the modulo throw ArithmeticException.
	 */
	private int getIndex(int position) {
		int index = position % mStations.size();
		System.out.println("轮播图index = " + index + ",position = "
				+ position);
		return index;
	}

	/**
	 * Takes the text before the first '|' in a station's image field, e.g. "a.jpg|b.jpg" gives
	 * "a.jpg"; if images is null the exception is swallowed and the initial empty string is
	 * returned.
	 */
	private String getFirstUrl(String images) {
		String str = "";
		try {
			str = images.split("\\|")[0];
		} catch (Exception e) {

		}
		return str;
	}
}
