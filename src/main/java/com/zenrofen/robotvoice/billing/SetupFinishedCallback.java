/*
 * Receives the result once billing setup has completed.
 */
package com.zenrofen.robotvoice.billing;

public interface SetupFinishedCallback {
    void onSetupFinished(BillingResult result);
}
