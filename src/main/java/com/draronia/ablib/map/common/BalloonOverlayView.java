/*
 * A vertical popup view for a map point: a title line, a subtitle line and, when asked for and
 * given a drawable, a pointer image at the bottom. setData fills the two text lines from a
 * BalloonData.
 */
package com.draronia.ablib.map.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 气泡弹窗：标题、副标题，下面可带一个指向点的小箭头（narrowId 为 0 时不带）。
 * The balloon is built in code; layoutId is not used.
 */
public class BalloonOverlayView extends LinearLayout {

	private TextView mTitleView;
	private TextView mSubTitleView;

	public BalloonOverlayView(Context context, int layoutId, boolean showNarrow,
			int narrowId) {
		super(context);
		setOrientation(VERTICAL);
		mTitleView = new TextView(context);
		mSubTitleView = new TextView(context);
		addView(mTitleView);
		addView(mSubTitleView);
		// A narrowId of 0 means no drawable, so the arrow is skipped even when showNarrow is true.
		if (showNarrow && narrowId != 0) {
			ImageView narrow = new ImageView(context);
			narrow.setImageResource(narrowId);
			addView(narrow);
		}
	}

	public void setData(BalloonData data) {
		mTitleView.setText(data.mTitle);
		mSubTitleView.setText(data.mSubTitle);
	}

	public static class BalloonData {
		public String mTitle;
		public CharSequence mSubTitle;

		public BalloonData(String title, CharSequence subTitle) {
			mTitle = title;
			mSubTitle = subTitle;
		}
	}
}
