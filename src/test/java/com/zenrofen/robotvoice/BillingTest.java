/*
 * Checks how owning the remove-ads item changes the main screen. BillingHelper.setOwnedForTest
 * fixes what the store reports for that SKU. Each test then confirms that the banner, the
 * remove-ads label, the activity's showAds field and the stored flag in AppPreferences agree.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.zenrofen.robotvoice.billing.BillingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends AppTestCase {

    void assertAdsShown(MainActivity activity, boolean shown) {
        // When ads are hidden, the banner is GONE but the label is INVISIBLE, so the label keeps
        // its layout space.
        assertEquals(shown ? View.VISIBLE : View.GONE, activity.findViewById(R.id.frl_banner).getVisibility());
        assertEquals(shown ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.lbl_remove_ads).getVisibility());
        assertEquals(shown, activity.showAds);
    }

    @Test
    public void removeAdsPurchaseHidesAdsOnlyWhenOwned() {
        MainActivity activity = startMain();
        // With nothing owned, tapping remove ads changes nothing and the flag stays false.
        activity.findViewById(R.id.lbl_remove_ads).performClick();
        idle();
        assertAdsShown(activity, true);
        assertFalse(prefs().isHashedFlag());

        // State 0 means purchased, so the next tap hides ads and stores the flag.
        BillingHelper.setOwnedForTest(REMOVE_ADS, 0);
        activity.findViewById(R.id.lbl_remove_ads).performClick();
        idle();
        assertAdsShown(activity, false);
        assertTrue(prefs().isHashedFlag());
    }

    @Test
    public void ownedItemHidesAdsAndStoresFlag() {
        BillingHelper.setOwnedForTest(REMOVE_ADS, 0);
        assertAdsShown(startMain(), false);
        assertTrue(prefs().isHashedFlag());

        // State 1 means cancelled, so the next start shows ads again and clears the stored flag.
        BillingHelper.setOwnedForTest(REMOVE_ADS, 1);
        assertAdsShown(startMain(), true);
        assertFalse(prefs().isHashedFlag());
    }

    @Test
    public void offlineStartHidesAdsByStoredFlag() {
        prefs().setHashedFlag(true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The activity is only created, not started or resumed, and with no network the stored
        // flag alone hides the ads.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertAdsShown(activity, false);
    }
}
