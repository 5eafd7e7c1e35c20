/*
 * Order creation response holding the order number, the amount to pay as a string, and a nested
 * WxPay block with prepay id, nonce, signature and timestamp. getPay returns an int parsed from
 * pay through Utils.parseInt with 0 as the second argument, while setPay takes the raw string.
 */
package com.draronia.abcustombus.types;

import com.draronia.ablib.types.HttpResult;
import com.draronia.ablib.utils.Utils;

public class OrderResult extends HttpResult{
    public String order_number;
    public String pay;
    public WxPay wxpay;
    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }
    public String getOrder_number() {
        return order_number;
    }
    public void setPay(String pay) {
        this.pay = pay;
    }
    public int getPay() {
        return Utils.parseInt(this.pay, 0);
    }
    /**
     * Payment parameters kept as strings, including the timestamp, each exposed through a plain
     * getter and setter.
     */
    public static class WxPay {
        public String prepay_id;
        public String nonceStr;
        public String sign;
        public String timeStamp;
        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }
        public String getPrepay_id() {
            return prepay_id;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }
        public String getTimeStamp() {
            return timeStamp;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }
        public String getNonceStr() {
            return nonceStr;
        }
        public void setSign(String sign) {
            this.sign = sign;
        }
        public String getSign() {
            return sign;
        }

    }
}
