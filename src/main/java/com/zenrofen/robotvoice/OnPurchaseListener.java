package com.zenrofen.robotvoice;

/**
 * Must be implemented by the activity given to BillingManager, whose constructor checks this.
 */
public interface OnPurchaseListener {

	/**
	 * Called when a purchase finishes or when the inventory shows the item as purchased.
	 * 
	 * @param sku
	 * @param purchaseState
	 */
	public void onPurchased(String sku, int purchaseState);

}
