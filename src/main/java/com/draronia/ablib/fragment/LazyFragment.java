package com.draronia.ablib.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 懒加载的 Fragment：在 ViewPager 里只有切到它（对用户可见）时才创建界面。
 * 子类在 onCreateViewLazy 里 setContentView，在 onResumeLazy / onDestroyViewLazy 里做对应的事。
 * 参数 "intent_boolean_lazyLoad" 为 false 时随 onCreateView 立即创建。
 */
public class LazyFragment extends Fragment {
    public static final String INTENT_BOOLEAN_LAZYLOAD = "intent_boolean_lazyLoad";

    private boolean isLazyLoad = true;

    /**
     * onCreateViewLazy 已经调用过（界面已创建）。
     */
    private boolean isInit = false;

    private Bundle mSavedInstanceState;

    private LayoutInflater mInflater;

    /**
     * onCreateView 返回的根 View，内容 View 创建后加到它里面。
     */
    private FrameLayout mRootLayout;

    private View mContentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        Bundle args = getArguments();
        if (args != null) {
            isLazyLoad = args.getBoolean(INTENT_BOOLEAN_LAZYLOAD, isLazyLoad);
        }
        mRootLayout = new FrameLayout(inflater.getContext());
        // A fragment that is already visible (or not lazy) is created at once; the others wait for
        // setUserVisibleHint(true) from the pager.
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        } else {
            mSavedInstanceState = savedInstanceState;
        }
        return mRootLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is nothing to create yet; onCreateView then sees the hint.
        if (isVisibleToUser && !isInit && mRootLayout != null) {
            isInit = true;
            onCreateViewLazy(mSavedInstanceState);
            if (isResumed()) {
                onResumeLazy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit) {
            onResumeLazy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isInit) {
            onDestroyViewLazy();
        }
        isInit = false;
        mRootLayout = null;
        mContentView = null;
    }

    /**
     * 创建界面，子类在这里调用 setContentView。
     */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /**
     * 界面已创建时的 onResume，以及界面在 resume 之后才创建时各调用一次。
     */
    protected void onResumeLazy() {
    }

    /**
     * 已创建的界面销毁时调用。
     */
    protected void onDestroyViewLazy() {
    }

    public void setContentView(int layoutResID) {
        mContentView = mInflater.inflate(layoutResID, mRootLayout, false);
        mRootLayout.addView(mContentView);
    }

    public View getContentView() {
        return mContentView;
    }

    /**
     * 在内容 View 里查找控件，返回值按调用处的类型转换。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T bindView(int id) {
        return (T) mContentView.findViewById(id);
    }

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected void entryActivity(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    protected void entryActivityWithExtra(Class<?> activityClass, Bundle extra) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtras(extra);
        startActivity(intent);
    }
}
