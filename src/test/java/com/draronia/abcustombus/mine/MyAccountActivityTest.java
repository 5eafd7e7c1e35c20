/*
 * Checks the account screens for the demo account: the balance, the paged bill list, a recharge
 * order and the fallback view of a failed recharge check. The helpers unwrap the pull-to-refresh
 * list and its header adapter to the MyBillListAdapter, and render single rows off-screen to read
 * their titles. One order is placed directly with Server.get, so its effect on the balance and the
 * bills can be read back through freshly built activities.
 */
package com.draronia.abcustombus.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.mine.mydiscounts.MyBillListAdapter;
import com.draronia.thirdpartpay.ThirdPartPayParam;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;

/** J17 balance and bills, J18 recharge, against the server stand-in's demo account (5000 fen). */
@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {
    private static final String DEMO_PHONE = "13800000000";

    @Before
    public void setUp() throws Exception {
        Server.reset();
        Server.login(DEMO_PHONE);
    }

    private static String balance(MyAccountActivity account) throws Exception {
        // account_panel becomes visible once the balance has loaded, so the text is only read
        // after that.
        Server.idleUntil(() -> account.findViewById(R.id.account_panel).getVisibility() == View.VISIBLE);
        return ((TextView) account.findViewById(R.id.account)).getText().toString();
    }

    private static ListView list(MyBillListActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.list_view)).getRefreshableView();
    }

    private static MyBillListAdapter bills(MyBillListActivity activity) {
        return (MyBillListAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
    }

    private static String billTitle(MyBillListActivity activity, int position) {
        View row = bills(activity).getView(position, null, list(activity));
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void balanceAndBillsAreTheAccountsAndGrowWithAnOrder() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        // 5000 fen shows as 50.00.
        assertEquals("50.00", balance(account));
        account.findViewById(R.id.account_detail).performClick();
        // The bill list intent is kept and reused to build a second bill list after the order.
        Intent billsIntent = shadowOf(account).getNextStartedActivity();
        MyBillListActivity bills = Robolectric.buildActivity(MyBillListActivity.class, billsIntent).setup().get();
        Server.idleUntil(() -> bills(bills).getCount() > 0);
        // newest first: yesterday's ticket paid from the balance
        assertEquals("购买车票 - ￥8.00", billTitle(bills, 0));

        // an order paid from the balance: two count cards of 7.50
        Server.get(Server.JSON_HOST + "/bashi/timecard/order/v1.0.3/submit?payway=2&data="
                + URLEncoder.encode("[{\"id\":\"C1\",\"cnt\":\"2\",\"price\":\"750\",\"strategyid\":\"S1\"}]", "UTF-8"));
        // Two cards at 750 make 1500, and 5000 − 1500 = 3500, which shows as 35.00. A new
        // MyAccountActivity is built because the first one still shows the old balance.
        assertEquals("35.00", balance(Robolectric.buildActivity(MyAccountActivity.class).setup().get()));
        MyBillListActivity again = Robolectric.buildActivity(MyBillListActivity.class, billsIntent).setup().get();
        Server.idleUntil(() -> bills(again).getCount() > 0);
        // The new order is now the newest bill, at 15.00.
        assertEquals("购买次卡 - ￥15.00", billTitle(again, 0));
    }

    @Test
    public void billsPageOnPullUpUntilDataOver() throws Exception {
        MyBillListActivity activity = Robolectric.buildActivity(MyBillListActivity.class).setup().get();
        // The first page holds five bills. A pull-up fetches the next page, which adds one more.
        Server.idleUntil(() -> bills(activity).getCount() == 5);
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_view);
        activity.onPullUpToRefresh(list);
        Server.idleUntil(() -> bills(activity).getCount() == 6);
        // the sixth and oldest bill is the recharge, money coming in
        assertEquals("账户充值 + ￥100.00", billTitle(activity, 5));
        activity.onPullUpToRefresh(list);
        // A further pull-up, with no bills left, only shows the data_over toast.
        assertEquals(activity.getString(R.string.data_over), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeOrderReachesTheServerAndTheUnpaidAnswerShowsPayMoneyError() throws Exception {
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        account.findViewById(R.id.recharge).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
        GridView grid = (GridView) recharge.findViewById(R.id.recharge_item_panel);
        // Grid position 3 is the 200 yuan item, which reaches the order as 20000 in mNoPay.
        grid.performItemClick(null, 3, 3); // 200 yuan
        recharge.findViewById(R.id.alipay_panel).performClick();
        recharge.findViewById(R.id.ok_btn).performClick();

        String error = recharge.getString(R.string.pay_money_error);
        Server.idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        // thirdPartPayParam is private, so it is read by reflection to get the order number and
        // the amount sent.
        Field f = RechargeActivity.class.getDeclaredField("thirdPartPayParam");
        f.setAccessible(true);
        ThirdPartPayParam param = (ThirdPartPayParam) f.get(recharge);
        assertEquals(20000, param.mNoPay);
        // the stand-in holds the order, still waiting for its money
        String check = Server.get(Server.JSON_HOST + "/user/account/v1.0.4/deposit_check?order_number=" + param.mOrderNo);
        // The deposit check for this unpaid order must answer with code 40005.
        assertTrue(check, check.contains("40005"));
    }

    @Test
    public void failedRechargeCheckShowsRetryViewWhoseTapShowsTheBalance() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeCheckActivity.class)
                .putExtra("ORDER_ID", "R0");
        // The check for order R0 fails, and the test waits for that as the root view turning
        // visible.
        RechargeCheckActivity check = Robolectric.buildActivity(RechargeCheckActivity.class, intent).setup().get();
        View retry = check.findViewById(R.id.root);
        Server.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it.
        Server.idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent toAccount = shadowOf(check).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), toAccount.getComponent().getClassName());

        ActivityController<MyAccountActivity> account = Robolectric.buildActivity(MyAccountActivity.class).setup();
        // The intent is delivered through newIntent to an account screen that is already set up.
        // The balance is read at once, without idleUntil.
        account.newIntent(toAccount);
        assertEquals("50.00", ((TextView) account.get().findViewById(R.id.account)).getText().toString());
    }
}
