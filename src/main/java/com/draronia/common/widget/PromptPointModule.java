/*
 * Drives a row of indicator dots and a name label. One dot per entry in mNames is placed in the
 * point_panel view, and refresh(index) marks that dot as chosen and shows that entry's name. The
 * size-only constructor fills mNames with blank names, so the label stays empty while the dots
 * still track the page.
 */
package com.draronia.common.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装提示点
 */
public class PromptPointModule {
    private View mRootView;
    private List<String> mNames = new ArrayList<String>();
    private TextView mNameView;
    private int mLastIndex = 0;
    private LinearLayout pointViewPanle;
    private int mChooseResId, mNormalResId;

    public PromptPointModule(View rootView, List<String> names, int normalResId,
            int chooseResId) {
        mRootView = rootView;
        if (names != null) {

            // The caller's list itself is kept, not copied, so resetSize() later clears and
            // refills that same list.
            mNames = names;
        }
        mNormalResId = normalResId;
        mChooseResId = chooseResId;
        mNameView = (TextView) mRootView.findViewById(R.id.station_name);
        if (names != null) {
            initPointView(mNames);
        } else {
            // With no names the list is empty, so this call returns at once and the dot panel is
            // not yet looked up.
            refresh(0);
        }
    }

    public PromptPointModule(View view, int size, int normalResId, int chooseResId) {
        this(view, null, normalResId, chooseResId);
        resetSize(size);
    }

    /**
     * Rebuilds the dots for size entries and moves the choice to 0. With size 3 the list becomes
     * three empty names and dot 0 is chosen; a size of 0 leaves an empty panel and no refresh.
     */
    public void resetSize(int size) {
        System.out.println("size = " + size);
        mNames.clear();
        for (int i = 0; i < size; i++) {
            mNames.add("");
        }
        initPointView(mNames);
        refresh(0);
    }

    public void showName() {
        mNameView.setVisibility(View.VISIBLE);
    }

    private void initPointView(List<String> names) {
        pointViewPanle = (LinearLayout) mRootView.findViewById(R.id.point_panel);
        pointViewPanle.removeAllViews();
        int size = names.size();
        ImageView pointView = null;
        for (int i = 0; i < size; i++) {
            pointView = new ImageView(mRootView.getContext());
            // The dot chosen by the last refresh keeps its chosen look when the panel is rebuilt.
            if (i == mLastIndex) {
                pointView.setImageResource(mChooseResId);
            } else {
                pointView.setImageResource(mNormalResId);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = UIUtils.dpi2px(mRootView.getContext(), 5);
            pointViewPanle.addView(pointView, lp);
        }
    }

    public void refresh(int index) {
        // Indices at or past the list size are ignored and leave mLastIndex unchanged.
        if (index < mNames.size()) {
            refreshNames(index);
            refreshPoints(index, mLastIndex);
            mLastIndex = index;
        }
    }

    private void refreshNames(int index) {
        String name = mNames.get(index);
        mNameView.setText(name);
    }

    private void refreshPoints(int index, int lastIndex) {
        System.out.println("index = " + index + ",lastIndex = " + lastIndex);
        // Every dot is reset first, so only the dot at index ends up chosen, whatever was marked
        // before.
        for (int i = 0; i < pointViewPanle.getChildCount(); i++) {
            ImageView pointView = (ImageView) pointViewPanle.getChildAt(i);
            pointView.setImageResource(mNormalResId);
        }
        ImageView pointView = (ImageView) pointViewPanle.getChildAt(index);
        pointView.setImageResource(mChooseResId);
    }

}
