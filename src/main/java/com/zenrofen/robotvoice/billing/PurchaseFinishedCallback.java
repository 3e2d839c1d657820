/*
 * Receives the result of a purchase flow together with the purchased item.
 */
package com.zenrofen.robotvoice.billing;

/**
 * The purchase is null when the result is a failure.
 */
public interface PurchaseFinishedCallback {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
