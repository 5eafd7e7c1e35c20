package com.draronia.abcustombus.widgets;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab labels over a ViewPager. setLables fills the root view (a horizontal LinearLayout)
 * with one label per name, in order; tapping a label marks it and reports its index.
 */
public class TabLabelSwitch {

	public interface OnSWitchListener {
		void onSwitch(int index);
	}

	private final ViewGroup mRootView;
	private List<TextView> mLableViews = new ArrayList<TextView>();
	private OnSWitchListener mOnSwitchListener;

	public TabLabelSwitch(View rootView) {
		mRootView = (ViewGroup) rootView;
	}

	public void setOnSwitchListener(OnSWitchListener listener) {
		mOnSwitchListener = listener;
	}

	/**
	 * Replaces all labels; the first one starts marked.
	 */
	public void setLables(List<String> lables) {
		mRootView.removeAllViews();
		mLableViews.clear();
		for (int i = 0; i < lables.size(); i++) {
			TextView lableView = new TextView(mRootView.getContext());
			lableView.setText(lables.get(i));
			lableView.setGravity(Gravity.CENTER);
			lableView.setTextSize(16);
			// The tag carries the index for the shared click listener.
			lableView.setTag(i);
			lableView.setOnClickListener(mLableClickListener);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			mRootView.addView(lableView, lp);
			mLableViews.add(lableView);
		}
		switchTo(0);
	}

	private View.OnClickListener mLableClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			switchTo(index);
			if (mOnSwitchListener != null) {
				mOnSwitchListener.onSwitch(index);
			}
		}
	};

	/**
	 * Only marks the label; the listener is not called.
	 */
	public void switchTo(int index) {
		for (int i = 0; i < mLableViews.size(); i++) {
			TextView lableView = mLableViews.get(i);
			boolean isSelected = i == index;
			lableView.setSelected(isSelected);
			lableView.setTextColor(mRootView.getResources().getColor(
					isSelected ? R.color.green : R.color.text_black));
			lableView.setBackgroundColor(mRootView.getResources().getColor(
					isSelected ? R.color.white : R.color.grey1));
		}
	}

	public void refreshLable(int index, String lable) {
		mLableViews.get(index).setText(lable);
	}

	public void setTabSwitchLablesVisibility(boolean isShow) {
		mRootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
