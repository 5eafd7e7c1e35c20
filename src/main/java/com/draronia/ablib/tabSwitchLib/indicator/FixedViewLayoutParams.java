/*
 * Maps a tab split mode to LinearLayout child parameters; the height always fills the parent.
 */
package com.draronia.ablib.tabSwitchLib.indicator;

import android.widget.LinearLayout;

public class FixedViewLayoutParams {
    public static final int SPLITMETHOD_EQUALS = 0;// 均分
    public static final int SPLITMETHOD_WEIGHT = 1;// 都按宽度均分
    public static final int SPLITMETHOD_WRAP = 2;// 不均分

    static LinearLayout.LayoutParams getChileLayoutParams(int splitMethod) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        switch (splitMethod) {
            case SPLITMETHOD_EQUALS: {
                // Zero width with weight 1 splits the row evenly, whatever each tab's content
                // width.
                layoutParam.width = 0;
                layoutParam.weight = 1;
                break;
            }
            case SPLITMETHOD_WEIGHT: {
                // Tabs first take their content width, then share the leftover space equally by
                // weight.
                layoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParam.weight = 1;
                break;
            }
            case SPLITMETHOD_WRAP: {
                layoutParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParam.weight = 0;
                break;
            }
            // Unknown modes keep wrap-content width with no weight, the same as SPLITMETHOD_WRAP.
            default:
                break;
        }
        return layoutParam;
    }

}
