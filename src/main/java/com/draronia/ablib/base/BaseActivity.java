/*
 * Adds generic view lookup to the custom actionbar handling this class inherits from
 * BaseFragmentActivity.
 */
package com.draronia.ablib.base;

import android.view.View;

import com.draronia.abcustombus.base.BaseFragmentActivity;

/**
 * Activity 基类：BaseFragmentActivity 的自定义actionbar（btn_back, actionbar_title, actionbar_buttons），
 * 再加查找控件的便捷方法。布局里没有actionbar（如启动页）时，actionbar相关的调用什么也不做。
 */
public class BaseActivity extends BaseFragmentActivity {

    /**
     * findViewById，返回值按调用处的类型转换。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong target type only fails, with ClassCastException, where
        // the caller assigns the result.
        return (T) findViewById(id);
    }

    /**
     * 同findView。
     */
    public <T extends View> T bindView(int id) {
        return findView(id);
    }
}
