/*
 * STAND-IN for the app store's in-app billing client and the store behind it. There is no app
 * store here and billing services are not rebuilt. It answers unpaid: setup succeeds, the
 * inventory holds no purchase and a purchase flow fails, unless a test's own call to
 * setOwnedForTest has marked a SKU as owned. Nothing else marks one; the key is not checked.
 */
package com.zenrofen.robotvoice.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class BillingHelper {
    private static final Map<String, Integer> owned = new HashMap<String, Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    /**
     * For tests only: marks the SKU as owned with that purchase state, or unmarks it for null.
     */
    public static void setOwnedForTest(String sku, Integer purchaseState) {
        if (purchaseState == null) {
            owned.remove(sku);
        } else {
            owned.put(sku, purchaseState);
        }
    }

    public BillingHelper(Context context, String licenseKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final SetupFinishedCallback callback) {
        post(new Runnable() {
            public void run() {
                callback.onSetupFinished(new BillingResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final InventoryQueryCallback callback) {
        final Inventory inventory = new Inventory();
        for (Map.Entry<String, Integer> item : owned.entrySet()) {
            inventory.addPurchase(new Purchase(item.getKey(), item.getValue()));
        }
        post(new Runnable() {
            public void run() {
                callback.onInventoryQueried(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Starts no activity: the answer is posted at once.
     */
    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                   final PurchaseFinishedCallback callback) {
        final Integer state = owned.get(sku);
        post(new Runnable() {
            public void run() {
                if (state == null) {
                    callback.onPurchaseFinished(new BillingResult(3, "Billing unavailable: no app store."), null);
                } else {
                    callback.onPurchaseFinished(new BillingResult(0, "Success"), new Purchase(sku, state));
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable task) {
        if (!disposed) {
            handler.post(task);
        }
    }
}
