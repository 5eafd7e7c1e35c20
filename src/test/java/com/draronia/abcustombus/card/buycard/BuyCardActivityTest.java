/*
 * Opens BuyCardActivity for trip T101 with the demo account and checks the count-card purchase:
 * capping the count, paying from the balance, the payment step when money is still owed, and the
 * usage overlay. setUp waits for ok_pay_panel to become visible, which shows the card data has
 * arrived. It then measures and lays out the window so that the ListView attaches its rows, and
 * row and buy depend on that layout step. One test also sends a SaleCard through a Parcel and
 * back.
 */
package com.draronia.abcustombus.card.buycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.card.CardActivity;
import com.draronia.abcustombus.card.CardActivityTest;
import com.draronia.abcustombus.types.SaleCard;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * J21 buying count cards for line T101 (card C1, 7.50 each, at most 20, of which the demo account
 * already holds 3) with the demo account's 50.00 balance; J28 the overlay of the buying screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCardActivityTest {
    private static final String DEMO_PHONE = "13800000000";

    /**
     * A new instance for each test, built in setUp and already loaded and laid out.
     */
    private BuyCardActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(DEMO_PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class)
                .putExtra("EXTRA_TRIP_ID", "T101");
        mActivity = Robolectric.buildActivity(BuyCardActivity.class, intent).setup().get();
        // Rows can only be used once loading is done, and ok_pay_panel turning visible is the sign
        // that it is.
        Server.idleUntil(() -> mActivity.findViewById(R.id.ok_pay_panel).getVisibility() == View.VISIBLE);
        // lay the screen out so that the list has its rows: the card, then the pay panel
        View root = mActivity.getWindow().getDecorView();
        // ListView.getChildAt only returns rows that layout has attached. Without measuring and
        // laying out at 480x1600, row(0) and row(1) would be null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    private View row(int position) {
        // getChildAt counts attached child views from the first visible one, so the position is a
        // row as laid out, not an adapter position.
        return ((ListView) mActivity.findViewById(R.id.pull_to_refresh_buy_card)).getChildAt(position);
    }

    /**
     * Types the count into the card row, chooses the alipay panel in the pay row, then confirms
     * with ok.
     */
    private void buy(String count) throws Exception {
        ((EditText) row(0).findViewById(R.id.number)).setText(count);
        row(1).findViewById(R.id.alipay_panel).performClick();
        mActivity.findViewById(R.id.ok).performClick();
    }

    @Test
    public void countAboveTheAllowanceIsCapped() {
        EditText number = (EditText) row(0).findViewById(R.id.number);
        number.setText("30");
        // The limit of 20 less the 3 already held leaves 17. Typing 30 therefore raises a toast
        // naming 17 and rewrites the field to 17.
        assertEquals("相同次卡最多可购买17张", ShadowToast.getTextOfLatestToast());
        assertEquals("17", number.getText().toString());
        // At the cap the increase button is disabled, and ok shows the chosen count in
        // parentheses.
        assertFalse(row(0).findViewById(R.id.increace).isEnabled());
        assertEquals("确认(17)", ((TextView) mActivity.findViewById(R.id.ok)).getText().toString());
    }

    @Test
    public void orderTheBalanceCoversCompletesAndTheCardsAreMine() throws Exception {
        // Two increases order two cards, since the unused tab later goes from 2 to 4. The 15.00
        // they cost is within the 50.00 balance, so nothing is left to pay and the sum shows 0.00.
        row(0).findViewById(R.id.increace).performClick();
        row(0).findViewById(R.id.increace).performClick();
        assertEquals("￥0.00", ((TextView) mActivity.findViewById(R.id.sum)).getText().toString());
        mActivity.findViewById(R.id.ok).performClick();
        String paid = mActivity.getString(R.string.pay_success);
        // Payment ends asynchronously, and the success toast marks it. After that the screen must
        // be finishing with RESULT_OK.
        Server.idleUntil(() -> paid.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());

        // A new CardActivity reads its cards from Server, so 4 unused cards proves the two bought
        // cards were stored for the account.
        CardActivity cards = Robolectric.buildActivity(CardActivity.class).setup().get();
        Server.idleUntil(() -> CardActivityTest.cards(cards, 0).getCount() == 4);
        assertEquals("未使用(4)", CardActivityTest.tabLabel(cards, 0));
    }

    @Test
    public void orderThatStillOwesMoneyEndsAtThePaymentStandInWithPayError() throws Exception {
        buy("17");
        // 17 × 7.50 = 127.50, and less the 50.00 balance that leaves 77.50 to pay.
        assertEquals("￥77.50", ((TextView) mActivity.findViewById(R.id.sum)).getText().toString());
        String error = mActivity.getString(R.string.pay_error);
        // With money still owed, the flow ends in the pay_error toast. The screen stays open and
        // starts no other activity.
        Server.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mActivity.isFinishing());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void okBeforeThePayRowIsShownAsksForACard() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class)
                .putExtra("EXTRA_TRIP_ID", "T101");
        // This activity is built without setUp's manual layout and under the tiny w320dp-h160dp
        // configuration. ok is pressed with no card count chosen, and the expected answer is a
        // toast asking the user to pick a card.
        BuyCardActivity small = Robolectric.buildActivity(BuyCardActivity.class, intent).setup().get();
        Server.idleUntil(() -> small.findViewById(R.id.ok_pay_panel).getVisibility() == View.VISIBLE);
        small.findViewById(R.id.ok).performClick();
        Server.idleUntil(() -> "请选择要购买的次卡".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSaleCardPassesThroughAParcel() {
        // Gson fills the fields straight from JSON. Price 750 is in hundredths, matching the 7.50
        // used above.
        SaleCard card = new Gson().fromJson("{\"id\":\"C1\",\"name\":\"次卡\",\"price\":750,\"maxCount\":20}",
                SaleCard.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(card, 0);
        // The read position must be rewound to 0 before reading back what was just written, or
        // readParcelable would start at the end.
        parcel.setDataPosition(0);
        SaleCard back = parcel.readParcelable(SaleCard.class.getClassLoader());
        assertEquals("C1", back.getId());
        assertEquals(750, back.getPrice());
        assertEquals(20, back.getMaxCount());
    }

    @Test
    public void usageButtonShowsTheCountCardNotes() {
        // The same overlay pattern as the card list: the first action bar button shows
        // sale_card_useage_panel, and a touch inside it hides it.
        View panel = mActivity.findViewById(R.id.sale_card_useage_panel);
        ((ViewGroup) mActivity.findViewById(R.id.actionbar_buttons)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
