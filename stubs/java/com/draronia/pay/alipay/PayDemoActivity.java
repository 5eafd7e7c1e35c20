/*
 * Stand-in for the Alipay SDK's demo screen PayDemoActivity (copied into the app as
 * com.draronia.pay.alipay; billing, served by no registry). The debug `pay` view of the booking
 * screen starts it; it only says that Alipay is not available here.
 */
package com.draronia.pay.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setText("支付宝支付演示：此处不能支付");
        setContentView(textView);
    }
}
