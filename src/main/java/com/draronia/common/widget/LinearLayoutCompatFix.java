/*
 * Rebuilds its own children into a nested layout so that the dividers at the start and end appear
 * only while something is visible. init() moves the current children into a LinearLayoutCompat
 * that draws only the dividers between items. It wraps that layout in a vertical container and
 * adds plain views with a divider drawable before and after it when the showDividers attribute
 * asks for them. Every measure pass then shows those two views if the inner layout has at least
 * one visible child, and sets them to GONE otherwise. init() must be called before the first
 * measure, because that check reads the inner layout it creates.
 */
package com.draronia.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.appcompat.R;
import android.support.v7.internal.widget.TintTypedArray;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class LinearLayoutCompatFix extends LinearLayout {
	/**
	 * Parallel to mSavedLayoutParams: the same index holds a child and the params it had, so each
	 * child goes back with its original size and margins.
	 */
	private List<View> mSavedViews = new ArrayList<View>();
	private List<ViewGroup.LayoutParams> mSavedLayoutParams = new ArrayList<ViewGroup.LayoutParams>();
	private View mBeginDividerView;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setBeginAndEndDividerVisibility();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void setBeginAndEndDividerVisibility() {
		if (isShowBeginAndEnd()) {
			showBeginAndEndDivider();
		} else {
			hideBeginAndEndDivider();
		}

	}

	/**
	 * Counts only VISIBLE children of the inner layout. INVISIBLE and GONE ones both count as
	 * absent, so a list of hidden items hides both end dividers.
	 */
	private boolean isShowBeginAndEnd() {
		int count = linearLayoutCompat.getChildCount();
		int countOfVisibileView = 0;
		// 过滤出可见的view的个数
		for (int i = 0; i < count; i++) {
			View view = linearLayoutCompat.getChildAt(i);
			if (view.getVisibility() == View.VISIBLE) {
				countOfVisibileView++;
			}
		}
		return countOfVisibileView > 0;

	}

	private void hideBeginAndEndDivider() {
		if (mBeginDividerView != null) {
			mBeginDividerView.setVisibility(View.GONE);
		}
		if (mEndDividerView != null) {
			mEndDividerView.setVisibility(View.GONE);
		}
	}

	private void showBeginAndEndDivider() {
		if (mBeginDividerView != null) {
			mBeginDividerView.setVisibility(View.VISIBLE);
		}
		if (mEndDividerView != null) {
			mEndDividerView.setVisibility(View.VISIBLE);
		}
	}

	private View mEndDividerView;
	private final Drawable mDividerDrawable;
	private final int mShowDividers;
	private LinearLayoutCompat linearLayoutCompat;

	public LinearLayoutCompatFix(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The divider and showDividers attributes are read with the appcompat LinearLayoutCompat
		// styleable, so this layout takes the same XML attributes as that widget. With no
		// showDividers set, no dividers are drawn.
		TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
				R.styleable.LinearLayoutCompat, 0, 0);
		mDividerDrawable = a
				.getDrawable(R.styleable.LinearLayoutCompat_divider);
		mShowDividers = a.getInt(
				R.styleable.LinearLayoutCompat_showDividers, SHOW_DIVIDER_NONE);
		a.recycle();
	}

	/**
	 * Run after the children exist: it removes them, then builds the begin divider, the inner
	 * layout and the end divider, in that order, inside a new container.
	 */
	public void init() {
		clearAndSaveViews();
		LinearLayout linearLayoutCompatContainer = addLinearLayoutCompatContainer();
		intBeginDivider(linearLayoutCompatContainer);
		restoreViews(linearLayoutCompatContainer);

		initEndDivider(linearLayoutCompatContainer);

		System.out.println("...count = "
				+ linearLayoutCompatContainer.getChildCount());

	}

	private LinearLayout addLinearLayoutCompatContainer() {
		LinearLayout linearLayoutCompatContainer = new LinearLayout(
				getContext());
		linearLayoutCompatContainer.setOrientation(LinearLayout.VERTICAL);
		// The container fills this layout; this layout's own params (margins, size) stay its own.
		ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(linearLayoutCompatContainer, layoutParams);
		return linearLayoutCompatContainer;
	}

	private void clearAndSaveViews() {
		mSavedViews.clear();
		mSavedLayoutParams.clear();

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			mSavedViews.add(childView);
			mSavedLayoutParams.add(childView.getLayoutParams());
		}
		// The children must leave this layout before they can be added to the inner one, since a
		// view can have only one parent.
		removeAllViews();
	}

	private void intBeginDivider(LinearLayout linearLayoutCompatContainer) {
		// The begin and end divider views use a fixed horizontal drawable resource at its
		// intrinsic height, not the styled divider drawable.
		if ((mShowDividers & LinearLayoutCompat.SHOW_DIVIDER_BEGINNING) != 0) {
			mBeginDividerView = new View(getContext());
			mBeginDividerView
					.setBackgroundResource(com.draronia.abcustombus.R.drawable.divder_h);
			Drawable dividerDrawable = getResources().getDrawable(
					com.draronia.abcustombus.R.drawable.divder_h);
			LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					dividerDrawable.getIntrinsicHeight());
			linearLayoutCompatContainer.addView(mBeginDividerView, 0,
					dividerParams);
		}

	}

	private void restoreViews(LinearLayout linearLayoutCompatContainer) {

		linearLayoutCompat = intAndGetLinearLayoutCompat();
		// fill linearLayoutCompat
		fillLinearLayoutCompat(linearLayoutCompat);
		// add linearLayoutCompat to container
		addLinearLayoutCompatToContainer(linearLayoutCompat,
				linearLayoutCompatContainer);
	}

	@NonNull
	private LinearLayoutCompat intAndGetLinearLayoutCompat() {
		LinearLayoutCompat linearLayoutCompat = new LinearLayoutCompat(
				getContext());
		linearLayoutCompat.setOrientation(VERTICAL);
		linearLayoutCompat.setDividerDrawable(mDividerDrawable);
		// Only the middle bit is kept, so the inner layout never draws its own first or last
		// divider. Those come from the separate views, whose visibility onMeasure controls.
		int showDividers = mShowDividers & SHOW_DIVIDER_MIDDLE;
		linearLayoutCompat.setShowDividers(showDividers);
		return linearLayoutCompat;
	}

	private void fillLinearLayoutCompat(LinearLayoutCompat linearLayoutCompat) {
		for (int i = 0; i < mSavedViews.size(); i++) {
			linearLayoutCompat.addView(mSavedViews.get(i),
					mSavedLayoutParams.get(i));
		}

	}

	private void addLinearLayoutCompatToContainer(
			LinearLayoutCompat linearLayoutCompat,
			LinearLayout linearLayoutCompatContainer) {
		// Appended after the begin divider, if one was added.
		linearLayoutCompatContainer.addView(linearLayoutCompat,
				linearLayoutCompatContainer.getChildCount());
	}

	private void initEndDivider(LinearLayout linearLayoutCompatContainer) {
		if ((mShowDividers & LinearLayoutCompat.SHOW_DIVIDER_END) != 0) {
			mEndDividerView = new View(getContext());
			mEndDividerView
					.setBackgroundResource(com.draronia.abcustombus.R.drawable.divder_h);
			Drawable dividerDrawable = getResources().getDrawable(
					com.draronia.abcustombus.R.drawable.divder_h);
			LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					dividerDrawable.getIntrinsicHeight());
			linearLayoutCompatContainer.addView(mEndDividerView,
					linearLayoutCompatContainer.getChildCount(), dividerParams);
		}
	}

}
