package com.android.vending.billing;

import top.tags.copy.and.paste.util.IabResult;

/**
 * Stand-in for Google Play's in-app billing service, which cannot be had here. It charges nothing
 * and always answers unpaid: every purchase ends in a failed IabResult. Only test code (a class of
 * this package among the tests) may switch it to paid.
 */
public final class InAppBilling {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, String sku);
    }

    static boolean paid = false;

    private InAppBilling() {
    }

    public static void purchase(String sku, OnPurchaseFinishedListener listener) {
        if (paid) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchased " + sku), sku);
        } else {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not available on this device"), sku);
        }
    }
}
