/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
 * registry serves. Only the members the app calls. It wraps the activity's content, puts the menu
 * layout behind it, and shows or hides the menu by moving the content aside; no swipe gestures.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;

    private final FrameLayout mAbove;
    private final FrameLayout mBehind;
    private int mBehindOffset;

    /** Moves the activity's content views into this menu's front layer. */
    public SlidingMenu(Activity activity, int slideStyle) {
        super(activity);
        mBehind = new FrameLayout(activity);
        mBehind.setVisibility(View.GONE);
        mAbove = new FrameLayout(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        mBehind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, mBehind, true);
    }

    public void setMode(int mode) {
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
    }

    public void setTouchModeAbove(int mode) {
    }

    public void setTouchmodeMarginThreshold(int threshold) {
    }

    public void setSlidingEnabled(boolean enabled) {
    }

    public void showMenu() {
        mBehind.setVisibility(View.VISIBLE);
        mBehind.setPadding(0, 0, mBehindOffset, 0);
        mAbove.setTranslationX(Math.max(getWidth() - mBehindOffset, 0));
    }

    private void showContent() {
        mBehind.setVisibility(View.GONE);
        mAbove.setTranslationX(0);
    }

    public boolean isMenuShowing() {
        return mBehind.getVisibility() == View.VISIBLE;
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
