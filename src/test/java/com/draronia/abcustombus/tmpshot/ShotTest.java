package com.draronia.abcustombus.tmpshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;
import com.draronia.abcustombus.card.CardActivity;
import com.draronia.abcustombus.card.CardActivityTest;
import com.draronia.abcustombus.card.buycard.BuyCardActivity;
import com.draronia.abcustombus.mine.MyAccountActivity;
import com.draronia.abcustombus.mine.MyBillListActivity;
import com.draronia.abcustombus.mine.RechargeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotTest {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/shot_" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        Server.reset();
        Server.login("13800000000");
        MyAccountActivity acc = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        Server.idleUntil(() -> acc.findViewById(R.id.account_panel).getVisibility() == View.VISIBLE);
        shot(acc, "account");
        MyBillListActivity bills = Robolectric.buildActivity(MyBillListActivity.class).setup().get();
        bills.onPullDownToRefresh((PullToRefreshListView) bills.findViewById(R.id.list_view));
        Server.idleUntil(() -> ((PullToRefreshListView) bills.findViewById(R.id.list_view)).getRefreshableView().getAdapter().getCount() > 3);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        shot(bills, "bills");
        shot(Robolectric.buildActivity(RechargeActivity.class).setup().get(), "recharge");
        CardActivity cards = CardActivityTest.start();
        Server.idleUntil(() -> CardActivityTest.cards(cards, 0).getCount() == 2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        shot(cards, "cards");
        ((ViewGroup) cards.findViewById(R.id.actionbar_buttons)).getChildAt(0).performClick();
        shot(cards, "cards_useage");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BuyCardActivity.class).putExtra("EXTRA_TRIP_ID", "T101");
        BuyCardActivity buy = Robolectric.buildActivity(BuyCardActivity.class, i).setup().get();
        Server.idleUntil(() -> buy.findViewById(R.id.ok_pay_panel).getVisibility() == View.VISIBLE);
        shot(buy, "buy");
        android.widget.ListView lv = (android.widget.ListView) buy.findViewById(R.id.pull_to_refresh_buy_card);
        android.widget.EditText num = (android.widget.EditText) lv.getChildAt(0).findViewById(R.id.number);
        System.out.println("NUMTEXT=[" + num.getText() + "] color=" + Integer.toHexString(num.getCurrentTextColor()) + " h=" + num.getHeight() + " w=" + num.getWidth() + " pad=" + num.getPaddingTop() + "," + num.getPaddingBottom() + " ts=" + num.getTextSize());
    }
}
