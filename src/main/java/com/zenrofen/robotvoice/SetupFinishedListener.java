/*
 * Reacts to billing setup: on success it starts the asynchronous inventory query, whose result
 * goes to the manager's inventoryListener; on failure it only logs, so no inventory check or
 * purchase report follows.
 */
package com.zenrofen.robotvoice;

class SetupFinishedListener implements com.zenrofen.robotvoice.billing.SetupFinishedCallback {
	
	final BillingManager manager;
	
	SetupFinishedListener(BillingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onSetupFinished(com.zenrofen.robotvoice.billing.BillingResult result) {
		if (result.isSuccess()) {
			// IAP is set up, query the inventory
			Logger.debug(BillingManager.class, "In App Billing Success!");
			manager.billingHelper.queryInventoryAsync(manager.inventoryListener);
		} else {
			Logger.debug(BillingManager.class, "In App Billing Failed!");
			Logger.debug(BillingManager.class, result.getMessage());
		}
	}
}
