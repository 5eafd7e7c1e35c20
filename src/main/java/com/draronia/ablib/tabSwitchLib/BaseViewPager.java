/*
 * A ViewPager whose swipe handling can be switched off at run time.
 */
package com.draronia.ablib.tabSwitchLib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势滑动的ViewPager，禁止后只能通过setCurrentItem切换页面。
 */
public class BaseViewPager extends ViewPager {
    private boolean mIsScrollable = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean isScrollable) {
        mIsScrollable = isScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, returning false leaves touches to the child views; the super call is
        // skipped, so the pager never starts a drag.
        return mIsScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same check here, so a disabled pager consumes no gesture itself.
        return mIsScrollable && super.onTouchEvent(ev);
    }
}
