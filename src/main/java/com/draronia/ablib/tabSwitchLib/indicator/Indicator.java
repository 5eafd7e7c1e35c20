/*
 * Contract for a tab strip: an adapter supplies the tab count and views, setCurrentItem selects a
 * tab, and the listener hears the new and previous positions.
 */
package com.draronia.ablib.tabSwitchLib.indicator;

import android.view.View;
import android.view.ViewGroup;

/**
 * Tab指示器：显示每个tab的视图，并告知哪个tab被选中。
 */
public interface Indicator {

    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(int select, int preSelect);
    }
}
