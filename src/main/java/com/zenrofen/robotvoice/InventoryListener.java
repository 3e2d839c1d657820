package com.zenrofen.robotvoice;

/**
 * Reports a remove-ads item already owned. Nothing is sent when the query fails or the item is
 * absent.
 */
class InventoryListener implements com.zenrofen.robotvoice.billing.InventoryQueryCallback {
	
	final BillingManager manager;
	
	InventoryListener(BillingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onInventoryQueried(com.zenrofen.robotvoice.billing.BillingResult result, com.zenrofen.robotvoice.billing.Inventory inventory) {
		// Have we been disposed of in the meantime? If so, quit.
		if (manager.billingHelper == null)
			return;
		
		if (result.isFailure()) {
			return;
		}
		
		// Has the remove-ads item been purchased?
		if (inventory.hasPurchase("com.zenrofen.robotvoice.iap.remove_ads"))
			manager.purchaseCallback.onPurchased("com.zenrofen.robotvoice.iap.remove_ads", inventory.getPurchase("com.zenrofen.robotvoice.iap.remove_ads").getPurchaseState());
	}
}
