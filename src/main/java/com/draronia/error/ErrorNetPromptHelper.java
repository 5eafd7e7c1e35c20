/*
 * Shows and hides an error view that also acts as a retry button. The constructor hides the view
 * and registers itself as the view's click handler. occuedError makes the view visible.
 */
package com.draronia.error;

import android.view.View;

public class ErrorNetPromptHelper implements View.OnClickListener {

    private final View mErrorRootView;
    private final ReloadListener mReloadListener;

    public interface ReloadListener {
        public void onReload();
    }

    public ErrorNetPromptHelper(View errorRootView, ReloadListener reloadListener) {
        mErrorRootView = errorRootView;
        mReloadListener = reloadListener;
        initView();
    }

    private void initView() {
        mErrorRootView.setVisibility(View.GONE);
        mErrorRootView.setOnClickListener(this);
    }

    private void startReload() {
        mErrorRootView.setVisibility(View.GONE);
    }

    public void occuedError() {
        mErrorRootView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        // The view is hidden before onReload runs, so a reload that fails again can call
        // occuedError to show it again.
        startReload();
        if (mReloadListener != null) {
            mReloadListener.onReload();
        }
    }

}
