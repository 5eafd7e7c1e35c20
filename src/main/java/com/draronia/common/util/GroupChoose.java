/*
 * Keeps ImageViews in addView order and marks exactly one of them as chosen. show(i) sets the
 * chosen drawable on the view at index i and the unchosen drawable on every other view. With three
 * views, show(1) marks view 1 chosen and views 0 and 2 unchosen.
 */
package com.draronia.common.util;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 应到中经常会有类似这样的场景，几个textview或者imageview同时用着类似的布局，但是任一都只有有且有一个视图处于显示状态，
 * 在设置两个图片的显示时，为了方便，为了解释方便，命名为 choose和unchoose
 * 
 *         
 */
public class GroupChoose {
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private final int mChoosedResId;
	private final int mUnChoosedResId;

	public GroupChoose(int chooseResId, int unchooseId) {
		this.mChoosedResId = chooseResId;
		this.mUnChoosedResId = unchooseId;
	}

	public void addView(ImageView view) {
		mImageViews.add(view);
	}

	/**
	 * 这里显示第几个视图
	 * 
	 * @param showIndex
	 */
	public void show(int showIndex) {
		// An index at or beyond the size changes nothing; a negative index passes this check and
		// leaves every view unchosen.
		if (showIndex < mImageViews.size()) {
			for (int i = 0; i < mImageViews.size(); i++) {
				ImageView iconView = mImageViews.get(i);
				if (i == showIndex) {
					iconView.setImageResource(mChoosedResId);// 选中

				} else {
					iconView.setImageResource(mUnChoosedResId);// 没选中
				}
			}
		}

	}

}
