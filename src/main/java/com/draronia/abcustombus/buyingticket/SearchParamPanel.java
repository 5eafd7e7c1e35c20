/*
 * Shows the start and end places of a search and lets the user edit or swap them. Tapping either
 * field opens SearchInputActivity for a result, passing that side's current POI, and isStartPoi
 * records which field was tapped. The fragment must forward onActivityResult here, and saveData
 * then writes the chosen POI into the matching side of the fragment's SearchParamSaver. The panel
 * observes that saver, and update redraws both fields after every change, swaps included.
 */
package com.draronia.abcustombus.buyingticket;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.R;

import java.util.Observable;
import java.util.Observer;

public class SearchParamPanel implements Observer {
	private final BuyingTicketHomeFragment mFragment;
	private final View mSearchParamPanel;

	/**
	 * Both fields share this one request code, so isStartPoi, not the code, tells their results
	 * apart.
	 */
	private static final int REQUEST_CODE_SEARCH_PARAM = 100;
	private final TextView startView; // 起点
	private final TextView endView; // 终点
	/**
	 * Set by the two field click listeners and read in saveData; because it starts false, a result
	 * arriving before any tap goes to the end field.
	 */
	private boolean isStartPoi = false;

	public SearchParamPanel(BuyingTicketHomeFragment fragment, View searchParamPanel) {
		mFragment = fragment;
		mSearchParamPanel = searchParamPanel;
		startView = (TextView) mSearchParamPanel.findViewById(R.id.start);
		endView = (TextView) mSearchParamPanel.findViewById(R.id.end);
		setEditclickListener();

		// 交换位置
		initExchangeButton();
	}

	private void setEditclickListener() {
		startView.setOnClickListener(mFirstEditClickListener);
		endView.setOnClickListener(mEndEditClickListener);
	}

	private void initExchangeButton() {
		mSearchParamPanel.findViewById(R.id.exchange).setOnClickListener(mExchangeClickListener);
	}

	private OnClickListener mFirstEditClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isStartPoi = true;
			Intent intent = new Intent(mFragment.getActivity(), SearchInputActivity.class);
			intent.putExtra("EXTRA_POI", mFragment.getSearchParamSaver().getStartPOI());
			mFragment.startActivityForResult(intent, REQUEST_CODE_SEARCH_PARAM);
		}
	};

	private OnClickListener mEndEditClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isStartPoi = false;
			Intent intent = new Intent(mFragment.getActivity(), SearchInputActivity.class);
			intent.putExtra("EXTRA_POI", mFragment.getSearchParamSaver().getEndPOI());
			mFragment.startActivityForResult(intent, REQUEST_CODE_SEARCH_PARAM);
		}
	};

	private OnClickListener mExchangeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mFragment.getSearchParamSaver().exchange();
		}
	};

	/**
	 * Called through the saver's notifyObservers after every set, exchange and clear; both fields
	 * are redrawn each time, and a null POI shows as empty text.
	 */
	@Override
	public void update(Observable observable, Object data) {
		SearchParamSaver saver = (SearchParamSaver) observable;
		setStart(getStartDesc(saver));
		setEnd(getEndDesc(saver));
	}

	private void setStart(CharSequence startDesc) {
		startView.setText(startDesc);
		startView.setTextColor(AbCustomBusApplication.getInstance().getResources()
				.getColor(R.color.black));
	}

	private CharSequence getStartDesc(SearchParamSaver saver) {
		POI startPoi = saver.getStartPOI();
		return POIDesc.getDescOf(startPoi);
	}

	private void setEnd(CharSequence endDesc) {
		endView.setText(endDesc);
		endView.setTextColor(AbCustomBusApplication.getInstance().getResources()
				.getColor(R.color.black));
	}

	private CharSequence getEndDesc(SearchParamSaver saver) {
		return POIDesc.getDescOf(saver.getEndPOI());
	}

	/**
	 * A result with another request code, or any result code other than RESULT_OK, is ignored, so
	 * a cancelled pick leaves the saver unchanged.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SEARCH_PARAM) {
			POI poi = (POI) data.getParcelableExtra("EXTRA_POI");
			saveData(poi);
		}
	}

	private void saveData(POI poi) {
		if (isStartPoi) {
			mFragment.getSearchParamSaver().setStartPoi(poi);
		} else {
			mFragment.getSearchParamSaver().setEndPoi(poi);
		}
	}

	/**
	 * Turns a missing POI into empty text so that update can draw a cleared saver.
	 */
	private static class POIDesc {
		public static CharSequence getDescOf(POI poi) {
			return poi == null ? "" : poi.getName();
		}
	}

}
