/*
 * Wraps an IabHelper and forwards its callbacks to every registered listener. initialize runs
 * setup, tells the listeners whether purchases are possible, and on success asks for the
 * inventory. launchPurchaseFlow reports each result as a success or a failure. The host activity
 * passes its results to handleActivityResult, as the Preferences screen does, and destroy disposes
 * the helper.
 */
package norlabex.helpers;

import android.app.Activity;
import android.content.Intent;

import com.android.util.IabHelper;
import com.android.util.Inventory;
import com.android.util.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases through the store's billing service (Google Play, or the Nokia store).
 */
public class PurchaseManager {

    public interface Listener {
        void onPurchaseManagerInitialized(boolean canMakePurchases);

        void onQueryInventoryFinished(Inventory inventory);

        void onPurchaseSucceeded(Purchase purchase);

        void onPurchaseFailed(int result, String message);
    }

    private final IabHelper mHelper;
    /**
     * Listeners are notified in the order they were added. A listener added after a callback has
     * run is not told of it later.
     */
    private final List<Listener> mListeners = new ArrayList<Listener>();

    public PurchaseManager(Activity activity, String base64EncodedPublicKey, boolean nokia) {
        mHelper = new IabHelper(activity, base64EncodedPublicKey, nokia);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    /**
     * Sets billing up, then hands the owned items to the listeners.
     */
    public void initialize() {
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(boolean success) {
                // Listeners hear of setup before the query starts, so they learn the outcome even
                // if the inventory query later fails.
                for (Listener listener : mListeners) {
                    listener.onPurchaseManagerInitialized(success);
                }
                if (success) {
                    mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(boolean success, Inventory inventory) {
                            // A failed query reaches no listener.
                            if (success) {
                                for (Listener listener : mListeners) {
                                    listener.onQueryInventoryFinished(inventory);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode) {
        mHelper.launchPurchaseFlow(activity, sku, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(int response, String message, Purchase purchase) {
                for (Listener listener : mListeners) {
                    // Every listener gets one call per purchase: onPurchaseSucceeded only for
                    // BILLING_RESPONSE_RESULT_OK, and onPurchaseFailed with the code and message
                    // otherwise.
                    if (response == IabHelper.BILLING_RESPONSE_RESULT_OK) {
                        listener.onPurchaseSucceeded(purchase);
                    } else {
                        listener.onPurchaseFailed(response, message);
                    }
                }
            }
        });
    }

    /**
     * @return whether the result was the purchase flow's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void destroy() {
        mHelper.dispose();
    }
}
