/*
 * Receives the result of an inventory query together with the inventory it produced.
 */
package com.zenrofen.robotvoice.billing;

public interface InventoryQueryCallback {
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
