/*
 * Unused-coupons tab: it requests type "0" and draws rows with the read-only variant of the unused
 * render rather than the chooseable one, inheriting all loading behaviour from DiscountFragment.
 */
package com.draronia.abcustombus.mine.mydiscounts.fragment;

import android.support.v4.app.Fragment;

import com.draronia.abcustombus.mine.mydiscounts.DiscountLoader;
import com.draronia.abcustombus.mine.mydiscounts.DiscountRenderFactory;
import com.draronia.abcustombus.mine.mydiscounts.render.DiscountRender;

public class UnUseDiscountFragment extends DiscountFragment {

    public static Fragment newInstance() {
        UnUseDiscountFragment f = new UnUseDiscountFragment();
        return f;
    }
    
    /**
     * DiscountLoader keeps this object and rewrites its index before each page request; the type
     * string goes out with every request.
     */
    @Override
    protected DiscountLoader.DiscountLoaderParams initDisountParam() {
        DiscountLoader.DiscountLoaderParams param = new DiscountLoader.DiscountLoaderParams();
        param.index = 0;
        param.type = "0";//未使用
        return param;
    }

    @Override
    protected DiscountRender getViewRender() {
        return DiscountRenderFactory.createUnUseReadOnlyDiscountRender();
    }

}
