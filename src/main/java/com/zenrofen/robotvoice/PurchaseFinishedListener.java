/*
 * Handles the end of a purchase flow. After disposal (null helper) the result is ignored and
 * failures are only logged. A successful purchase whose SKU matches remove-ads, ignoring case, is
 * reported with its purchase state.
 */
package com.zenrofen.robotvoice;

class PurchaseFinishedListener implements com.zenrofen.robotvoice.billing.PurchaseFinishedCallback {
	
	final BillingManager manager;
	
	PurchaseFinishedListener(BillingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onPurchaseFinished(com.zenrofen.robotvoice.billing.BillingResult result, com.zenrofen.robotvoice.billing.Purchase info) {
		if (manager.billingHelper != null) {
			if (result.isFailure()) {
				Logger.debug(BillingManager.class, "Purchase Failed: " + result.getMessage());
			} else if (info.getSku().equalsIgnoreCase("com.zenrofen.robotvoice.iap.remove_ads")) {
				manager.purchaseCallback.onPurchased("com.zenrofen.robotvoice.iap.remove_ads", info.getPurchaseState());
			}
		}
	}
}
