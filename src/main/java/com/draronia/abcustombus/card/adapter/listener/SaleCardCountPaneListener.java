/*
 * Connects one sale-card row's count panel to its item and to the shared buy-card adapter. The
 * plus button, the minus button and typed text each store a new count in the item and then have
 * the adapter redraw its OK, third-party pay and price views. A touch listener empties a zero
 * count when the field is released, and puts "0" back in the row touched before it. That earlier
 * row is kept in static fields, so every instance of this listener shares it.
 */
package com.draronia.abcustombus.card.adapter.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.abcustombus.card.adapter.BuyCardListAdapter;
import com.draronia.abcustombus.card.adapter.SaleCardShowItem;
import com.draronia.abcustombus.widgets.SaleCardCountPanel;
import com.draronia.ablib.utils.Utils;

public class SaleCardCountPaneListener {

    private final BuyCardListAdapter mBuyCardAdapter;

    private final SaleCardCountPanel saleCardCountPanel;

    private final SaleCardShowItem cardItem;

    /**
     * Static, so any row's listener can reach the panel and item touched last by any row; they are
     * always written together and read together.
     */
    private static SaleCardCountPanel saleCardCountPanelHavingLastFocus;
    private static SaleCardShowItem cardItemHavingLastFocus;

    public SaleCardCountPaneListener(BuyCardListAdapter buyCardListAdapter,
                                     SaleCardCountPanel saleCardCountPanel,
                                     SaleCardShowItem cardItem) {
        mBuyCardAdapter = buyCardListAdapter;
        this.saleCardCountPanel = saleCardCountPanel;
        this.cardItem = cardItem;
        // Building any listener clears the shared last-touched row, so a row touched before the
        // list is rebuilt will not be set back to "0".
        saleCardCountPanelHavingLastFocus = null;
        cardItemHavingLastFocus = null;
    }

    /**
     * 加减按钮监听器
     */
    public View.OnClickListener mIncreaseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            cardItem.setCount(cardItem.getCount() + 1);
            refreshViewsAfterPlusminusClick();
        }
    };

    public View.OnClickListener mDecreaseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            cardItem.setCount(cardItem.getCount() - 1);
            refreshViewsAfterPlusminusClick();
        }
    };

    /**
     * Redraws the panel from the item, then puts the cursor after the last digit so typing
     * continues at the end, then updates the adapter's price views.
     */
    private void refreshViewsAfterPlusminusClick() {
        saleCardCountPanel.refresh(cardItem);
        saleCardCountPanel.mCountView.setSelection(saleCardCountPanel.mCountView.length());
        refreshPriceViews();
    }

    private void refreshPriceViews() {
        mBuyCardAdapter.refreshOkPanel();
        mBuyCardAdapter.refreshThirdThirdPay();
        mBuyCardAdapter.refreshPricePanel();
    }

    public TextWatcher mTextWatcherListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adapter handles the raw text first; the count is parsed only afterwards, from
            // whatever the text then holds.
            mBuyCardAdapter.dealInputException(s, cardItem);
            updateInputData(s);
            refreshPriceViews();
            refreshPlusminusView();
        }

        private void updateInputData(Editable s) {
            // 0 is passed as the fallback value for text that cannot be parsed as a number.
            int count = Utils.parseInt(s.toString(), 0);
            cardItem.setCount(count);
        }

        private void refreshPlusminusView() {
            saleCardCountPanel.refreshPlusminus(cardItem);
        }
    };

    public View.OnTouchListener mZeroToEmptyTextTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts only when the finger lifts; returning false leaves the event unconsumed, so the
            // EditText still handles the touch as usual.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Order matters: the previous row is restored, this row is emptied, then this row
                // is recorded. Touching the same zero row twice sets "0" and then clears it again,
                // so it ends empty.
                refreshSaleCardPanelHasLastFocusEmpty();
                refreshSaleCardCountPanelZeroView();
                saveViewAndCardItemOfHavingLastFocus();
            }
            return false;
        }

        private void refreshSaleCardPanelHasLastFocusEmpty() {
            if (saleCardCountPanelHavingLastFocus != null && cardItemHavingLastFocus != null
                    && cardItemHavingLastFocus.getCount() <= 0) {
                saleCardCountPanelHavingLastFocus.mCountView.setText("0");
            }
        }

        private void refreshSaleCardCountPanelZeroView() {
            if (cardItem.getCount() <= 0) {
                saleCardCountPanel.mCountView.setText("");
            }
        }

        private void saveViewAndCardItemOfHavingLastFocus() {
            saleCardCountPanelHavingLastFocus = saleCardCountPanel;
            cardItemHavingLastFocus = cardItem;
        }
    };
}
