// Stand-in for the payment service (Alipay / WeChat Pay), which is not to be had here: every
// payment answers unpaid.
package com.pay;

import android.app.Activity;

public class PayAgent {
    public interface PayListener {
        void onPayResult(boolean paid);
    }

    static PayAgent instance = new PayAgent();

    public static PayAgent getInstance() {
        return instance;
    }

    public void pay(Activity activity, String channel, String amount, PayListener listener) {
        listener.onPayResult(false);
    }
}
