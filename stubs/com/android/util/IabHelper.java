/* Stand-in for the Google Play (and Nokia store) in-app billing client, which cannot be had here:
   it answers unpaid. */
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    // The purchases the store account holds. It stays empty in the app, since this
    // stand-in sells nothing; only test code records a purchase in it.
    public static final List<Purchase> sStorePurchases = new ArrayList<Purchase>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(boolean success);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(boolean success, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(int response, String message, Purchase purchase);
    }

    // nokiaStore picks the Nokia store instead of Google Play; both answer the same here.
    public IabHelper(Context ctx, String base64PublicKey, boolean nokiaStore) {
    }

    public void startSetup(OnIabSetupFinishedListener l) {
        l.onIabSetupFinished(true);
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener l) {
        Inventory inv = new Inventory();
        for (Purchase p : sStorePurchases) {
            inv.addPurchase(p);
        }
        l.onQueryInventoryFinished(true, inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener l) {
        l.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_ERROR,
                "In-app billing is not available in this build", null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
