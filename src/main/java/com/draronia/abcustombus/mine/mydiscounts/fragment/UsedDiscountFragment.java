/*
 * Used-coupons tab: it requests type "1" and draws rows with the used-discount render, inheriting
 * paging, the error prompt and the empty view from DiscountFragment.
 */
package com.draronia.abcustombus.mine.mydiscounts.fragment;

import android.support.v4.app.Fragment;

import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.mine.mydiscounts.DiscountRenderFactory;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;

public class UsedDiscountFragment extends DiscountFragment {

    public static Fragment newInstance() {
        UsedDiscountFragment f = new UsedDiscountFragment();
        return f;
    }

    @Override
    protected DiscountRender getViewRender() {
        return DiscountRenderFactory.createUsedDiscountRender();
    }

    /**
     * DiscountLoader keeps this object and rewrites its index before each page request, while the
     * type stays fixed for this tab.
     */
    @Override
    protected DiscountLoader.DiscountLoaderParams initDisountParam() {
        DiscountLoader.DiscountLoaderParams param = new DiscountLoader.DiscountLoaderParams();
        param.index = 0;
        param.type = "1";//已使用
        return param;
    }
}
