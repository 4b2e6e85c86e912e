package com.pay;

import android.app.Activity;

/**
 * Test side only: a payment service that answers paid, put in place of the stand-in.
 */
public class PaidPayAgent extends PayAgent {
    public static String lastChannel;
    public static String lastAmount;

    public static PayAgent install() {
        PayAgent old = instance;
        instance = new PaidPayAgent();
        return old;
    }

    public static void restore(PayAgent old) {
        instance = old;
    }

    @Override
    public void pay(Activity activity, String channel, String amount, PayListener listener) {
        lastChannel = channel;
        lastAmount = amount;
        listener.onPayResult(true);
    }
}
