/*
 * Plain holder pairing an item's SKU with its purchase state; Inventory keys these by SKU.
 */
package com.zenrofen.robotvoice.billing;

/**
 * An owned in-app item. The purchase state is 0 for purchased and 1 for cancelled.
 */
public class Purchase {
    String sku;
    int purchaseState;

    public Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
