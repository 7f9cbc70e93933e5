/* Stand-in for the Google Play in-app billing client, which cannot be had here: it answers unpaid. */
package com.android.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(sku:" + sku + ")";
    }
}
