/*
 * Drives a two-way morning/evening toggle built from two clickable panels. It tracks the selected
 * index (MORNINGS 0 or EVENINGS 1, -1 before the first choice) and marks the matching view as
 * selected. check changes the selection and notifies the switch listener, while checkNoListener
 * changes it silently.
 */
package com.draronia.abcustombus.buyingticket;

import android.view.View;

import com.draronia.abcustombus.R;

public class MorningEveningPanel implements View.OnClickListener{
    public final static int MORNINGS = 0;
    public final static int EVENINGS = 1;
    private final View mRootView;
    private GroupClickListener mSwitchListener;
    private int indexInner = -1;

    public MorningEveningPanel(View rootView) {
        mRootView = rootView;
        init();
    }
    
    private void init() {
        mRootView.findViewById(R.id.mornings_panel).setOnClickListener(this);
        mRootView.findViewById(R.id.evenings_panel).setOnClickListener(this);
    }
    
    public void setSwitchListener(GroupClickListener switchListener) {
        mSwitchListener = switchListener;
    }
    
    /**
     * Any click that does not come from mornings_panel counts as evenings.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.mornings_panel) {
            check(MORNINGS);
        } else {
            check(EVENINGS);
        }
    }
    
    /**
     * The listener fires on every check call, even when the index does not change. In that case
     * refresh is skipped, but the listener still runs.
     */
    public void check(int index) {
        checkNoListener(index);
        if (mSwitchListener != null) {
            mSwitchListener.onClick(indexInner);
        }
    }
    
    private void selectMornings(boolean selected) {
      mRootView.findViewById(R.id.morning_view).setSelected(selected);
    }
    
    private void selectEvenings(boolean selected) {
      mRootView.findViewById(R.id.evenings_view).setSelected(selected);
    }

    /**
     * The views are redrawn only when the index actually changes. Checking the current index again
     * does nothing.
     */
    public void checkNoListener(int index) {
        if (indexInner != index) {
            indexInner = index;
            refresh();
        }
    }

    public int getSelectIndex() {
        return indexInner;
    }

    /**
     * Any index other than MORNINGS, including -1, shows evenings as selected.
     */
    public void refresh() {            
        if (indexInner == MORNINGS) {
           selectMornings(true);
           selectEvenings(false);
        } else {
           selectEvenings(true);
           selectMornings(false);
        }
    }
}
