/*
 * Checks the main screen's start state and its two start-up dialogs. The attention dialog shows on
 * every start until it is acknowledged. The rate dialog depends on a last-shown time, in seconds,
 * in AppPreferences; the first start only records it, and it must be at least two days old before
 * the dialog appears. Each button of the rate dialog then decides whether the app keeps asking.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {
    /**
     * Two days in seconds is 172800, matching the stored time, which is currentTimeMillis / 1000.
     */
    static final long TWO_DAYS = 2 * 24 * 60 * 60;

    @Test
    public void startShowsRecordScreen() {
        MainActivity activity = startMain();
        assertEquals("TAP TO START", activity.getSupportActionBar().getSubtitle());
        assertEquals("00:00.00", ((TextView) activity.findViewById(R.id.lbl_recording_timer)).getText().toString());
    }

    @Test
    public void attentionDialogUntilAcknowledged() {
        MainActivity activity = startMain();
        assertNotNull(dialog(activity, "attention_dlg"));
        // The acknowledgement is stored, so the next start shows no attention dialog.
        click(activity, "attention_dlg", DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().isAttentionDialogAcknowledged());

        assertNull(dialog(startMain(), "attention_dlg"));
    }

    @Test
    public void firstStartOnlyRecordsTimeForRateDialog() {
        long now = System.currentTimeMillis() / 1000;
        MainActivity activity = startMain();
        assertNull(dialog(activity, "rateme_dlg"));
        // The first start stores the current time, within 5 s of the test's own clock.
        assertTrue(Math.abs(prefs().getRatemeLastShown() - now) < 5);

        // One minute short of two days is still too early.
        prefs().setRatemeLastShown(now - TWO_DAYS + 60);
        assertNull(dialog(startMain(), "rateme_dlg"));
    }

    MainActivity startTwoDaysOn() {
        // Exactly two days ago is the earliest time at which the dialog shows.
        prefs().setRatemeLastShown(System.currentTimeMillis() / 1000 - TWO_DAYS);
        MainActivity activity = startMain();
        assertNotNull(dialog(activity, "rateme_dlg"));
        return activity;
    }

    @Test
    public void rateYesOpensStoreAndStopsAsking() {
        click(startTwoDaysOn(), "rateme_dlg", DialogInterface.BUTTON_POSITIVE);
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Yes opens the store page for this package and disables the prompt.
        assertEquals("market://details?id=com.zenrofen.robotvoice", market.getDataString());
        assertFalse(prefs().isRatemeEnabled());
        assertNull(dialog(startMain(), "rateme_dlg"));
    }

    @Test
    public void rateNeverStopsAsking() {
        // Never disables the prompt without opening anything.
        click(startTwoDaysOn(), "rateme_dlg", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs().isRatemeEnabled());
        assertNull(nextStarted());
    }

    @Test
    public void rateLaterAsksAgainTwoDaysOn() {
        // Later keeps the prompt enabled but restarts the wait, so the next start shows nothing
        // until two more days have passed.
        click(startTwoDaysOn(), "rateme_dlg", DialogInterface.BUTTON_NEUTRAL);
        assertTrue(prefs().isRatemeEnabled());
        assertNull(dialog(startMain(), "rateme_dlg"));
        startTwoDaysOn();
    }
}
