/*
 * Shows the usage panel from the calling activity's layout and hides it on the first touch,
 * leaving that touch unconsumed. The layout must contain R.id.sale_card_useage_panel.
 */
package com.draronia.abcustombus.card.buycard;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abcustombus.R;
import com.draronia.common.widget.CustomDialog;

public class SaleCardUsage {

    private static CustomDialog mCustomDialog;

    public static void showUseageDialog(Activity activity) {
        final View saleCardUseagePanel = activity.findViewById(R.id.sale_card_useage_panel);
        saleCardUseagePanel.setVisibility(View.VISIBLE);
        // Each call sets a new touch listener on the panel, replacing the one set before.
        saleCardUseagePanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                saleCardUseagePanel.setVisibility(View.GONE);
                return false;
            }
        });
    }
}
