package com.draronia.ablib.widget;

/**
 * actionbar 按钮的点击回调。
 */
public interface OnActionClickListener {
    /**
     * @param actionTag 按钮添加时给的 tag
     * @param state     目前总是 0
     */
    void onClickAction(String actionTag, int state);
}
