/*
 * Expired-coupons tab: it plugs the passed-discount row render and a type "2" request into
 * DiscountFragment's loading, paging, error prompt and empty view.
 */
package com.draronia.abcustombus.mine.mydiscounts.fragment;

import android.support.v4.app.Fragment;

import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.mine.mydiscounts.DiscountRenderFactory;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;

public class PassedDiscountFragment extends DiscountFragment {

    /**
     * Built with no arguments; everything the tab needs comes from the two overrides.
     */
    public static Fragment newInstance() {
        PassedDiscountFragment f = new PassedDiscountFragment();
        return f;
    }
    
    @Override
    protected DiscountRender getViewRender() {
        return DiscountRenderFactory.newPassedDiscountRender();
    }

    /**
     * Index 0 is the start offset, which queryFirstPageDiscount resets anyway before the first
     * request.
     */
    @Override
    protected DiscountLoader.DiscountLoaderParams initDisountParam() {
        DiscountLoader.DiscountLoaderParams param = new DiscountLoader.DiscountLoaderParams();
        param.index = 0;
        param.type = "2";//已过期
        return param;
    }
}
