package com.android.billingclient.api;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service: no store is reached and nothing is charged. Every
 * purchase answers unpaid, unless a test has called setPaid(true).
 */
public class Billing {

    public interface Listener {
        void onPurchased(boolean paid);
    }

    private static boolean paid = false;

    public static void setPaid(boolean paid) {
        Billing.paid = paid;
    }

    public static void purchase(Activity activity, String product, Listener listener) {
        listener.onPurchased(paid);
    }
}
