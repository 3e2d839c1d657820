/*
 * Helpers for the rate-this-app prompt: they build its dialog, decide from stored preferences when
 * to show it, and open the app's market page.
 */
package com.zenrofen.robotvoice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

public class RateHelper
{
	public static MessageDialogFragment createRateDialog(Resources res, int code) {
		return MessageDialogFragment.newInstance(code, res.getString(R.string.rate_this_app),
				res.getString(R.string.rate_msg), res.getString(R.string.yes),
				res.getString(R.string.never), res.getString(R.string.later), null);
	}
	
	public static boolean shouldShowRateDialog(AppPreferences prefs) {
		// The first call only stores the current time in seconds and returns false, which starts
		// the waiting period.
		if(!prefs.hasPreference("rateme_dlg_last_shown")) {
			prefs.setRatemeLastShown(System.currentTimeMillis() / 1000);
		} else if(prefs.isRatemeEnabled()) {
			long lastShown = prefs.getRatemeLastShown();
			// The prompt is due once 172800 seconds (two days) have passed since the stored time,
			// and only while rating is enabled.
			if(System.currentTimeMillis() / 1000 - lastShown >= 2 * 24 * 60 * 60) {
				return true;
			}
		}
		
		return false;
	}
	
	public static boolean openMarketPage(Context context)
	{
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
		
		Intent rateIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		rateIntent.addFlags(flags);
		
		// If no installed app handles the market: scheme, the method returns false instead of
		// throwing.
		try {
			context.startActivity(rateIntent);
			return true;
		} catch(ActivityNotFoundException e) {
			// No app can handle the market link
		}
		
		return false;
	}
	
}
