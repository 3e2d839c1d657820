/*
 * Connects an activity to in-app billing. The constructor starts helper setup,
 * SetupFinishedListener then queries the inventory, and the inventory and purchase listeners
 * report the remove-ads item through the activity's OnPurchaseListener. The host must forward
 * results to onActivityResult so a flow started by launchPurchase can finish, and calls dispose
 * when done; the listeners treat a null billingHelper as disposed and ignore late callbacks.
 */
package com.zenrofen.robotvoice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BillingManager {
	private Activity activity;

	com.zenrofen.robotvoice.billing.BillingHelper billingHelper;
	OnPurchaseListener purchaseCallback;

	public BillingManager(Activity activity) {
		String licenseKey = "MIIBIjANBgkqhkiG9w0SILLQRWBXXF3LBZBMBeOWDERBn37O7xdwNLxNWGuG5+0s7HFkLdgmk/MqRIpqa/eSAJ0jApPosDtnwFC6/oVteYZdrVbnJ4QgaEH/4ax21IazN8qtrLdfNjHo0ax6MsznHJvAMwss1WgKT/yoIdDJ9W94xMEUILxupCHvqFUxG+ruRXA1FfUs3xYQ/8qt7R6inM619LhE/UFLME6L0v4A3q5vCshvelbSBsyzx+MVzD1XoCK3rIo9iYkuf/Yu1ULhxCay7KZBm7ypPWAf/gPWIEjm/wHPKzGyBQhMBeZiqOud7x65PvYFvghCsfv7o+0+gheBgEDrQoOwLYBRsZfiyQKVTmriCkGUWKrdJ9PEtNsOMdKGADJW";
		// Fails at construction instead of keeping an activity that could not receive purchase
		// callbacks.
		if (activity instanceof OnPurchaseListener) {
			this.purchaseCallback = (OnPurchaseListener) activity;
			this.activity = activity;

			billingHelper = new com.zenrofen.robotvoice.billing.BillingHelper(activity, licenseKey);
			billingHelper.enableDebugLogging(false);
			// Setup finishes asynchronously; the field initializers for purchaseListener and
			// inventoryListener have already run before this constructor body, so they are
			// non-null when callbacks arrive.
			billingHelper.startSetup(new SetupFinishedListener(this));
		} else
			throw new ListenerNotImplementedException("Passed activity must implement OnPurchaseListener!");
	}

	public void launchPurchase(String SKU) {
		// This request code must match the one onActivityResult checks, or the purchase result
		// never reaches the helper.
		billingHelper.launchPurchaseFlow(activity, SKU, 201527, purchaseListener);
	}

	private com.zenrofen.robotvoice.billing.PurchaseFinishedCallback purchaseListener = new PurchaseFinishedListener(this);
	com.zenrofen.robotvoice.billing.InventoryQueryCallback inventoryListener = new InventoryListener(this);

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only null after dispose(), since a constructor without a listener throws; false lets the
		// activity handle the result itself.
		if (billingHelper == null)
			return false;

		// Results for any other request code return false so the host activity can treat them as
		// its own.
		if (requestCode == 201527) {
			return billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
		return false;
	}

	public void dispose() {
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	/**
	 * A network that is still connecting counts as available; no active network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// Checks not null and is connected
		return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
	}

}
