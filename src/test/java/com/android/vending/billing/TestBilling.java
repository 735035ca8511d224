package com.android.vending.billing;

/**
 * Test code's switch of the billing stand-in between unpaid (its default) and paid.
 */
public final class TestBilling {

    private TestBilling() {
    }

    public static void setPaid(boolean paid) {
        InAppBilling.paid = paid;
    }
}
