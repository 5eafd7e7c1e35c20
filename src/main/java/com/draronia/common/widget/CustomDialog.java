/*
 * A Dialog whose content is inflated once in the constructor and kept so callers can find views in
 * it.
 */
package com.draronia.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 用指定样式和布局构建的对话框，getContentView() 返回布局的根 View。
 */
public class CustomDialog extends Dialog {

    private final View mContentView;

    public CustomDialog(Activity activity, int theme, int layoutResId) {
        super(activity, theme);
        setOwnerActivity(activity);
        // Inflating with no parent means the layout_ attributes on the layout root are not
        // applied.
        mContentView = activity.getLayoutInflater().inflate(layoutResId, null);
        setContentView(mContentView);
    }

    public View getContentView() {
        return mContentView;
    }
}
