/*
 * Checks how ads are placed and when they show, by driving the AppBrain settings that choose
 * banner and interstitial providers. Each test sets a priority string, starts a screen through the
 * AppTestCase helpers, and inspects the banner container or the interstitial counter. AppTestCase
 * resets the settings, the shown count and the AdMob fill flag before every test, so a test only
 * sets what differs from the defaults.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdsTest extends AppTestCase {

    /**
     * Tests read this container's children to learn which provider, if any, filled the banner.
     */
    ViewGroup banner(android.app.Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.frl_banner);
    }

    @Test
    public void bannerTriesProvidersInPriorityOrder() {
        // With no priority set, the container gets exactly one WebView with id banner_ad.
        ViewGroup banner = banner(startMain());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof WebView);
        assertEquals(R.id.banner_ad, banner.getChildAt(0).getId());

        // The first entry here does not fill, yet the banner still ends up with a WebView, so
        // later entries are tried in turn.
        AppBrain.getSettings().setForTest("banner_priority", "zz|lb");
        banner = banner(startMain());
        assertTrue(banner.getChildAt(0) instanceof WebView);

        // A blank priority leaves the container empty.
        AppBrain.getSettings().setForTest("banner_priority", " ");
        assertEquals(0, banner(startMain()).getChildCount());
    }

    @Test
    public void playerShowsNoBannerWhenAdsAreOff() throws Exception {
        // The recording is one silent sample, and the extra keyed 7h2bnmv01 is passed as false.
        Intent intent = new Intent(app, PlayActivity.class).putExtra("recording_name", "Echo")
                .putExtra("audio_file", writeWav(recordingsFile("last_effect.wav"), 0f).getAbsolutePath())
                .putExtra("7h2bnmv01", false);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        idle();
        // With that extra false, the player adds no banner.
        assertEquals(0, banner(player).getChildCount());
    }

    @Test
    public void mainBackLeavesWithNoneOrAppBrainInterstitial() {
        MainActivity activity = startMain();
        // With the default interstitial priority, back finishes at once and no AppBrain
        // interstitial is counted.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, AppBrain.getAds().shownCount);

        // With this priority, one AppBrain interstitial is shown and the screen still finishes
        // straight away.
        AppBrain.getSettings().setForTest("interstitial_priority", "ab");
        activity = startMain();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, AppBrain.getAds().shownCount);
    }

    @Test
    public void mainBackWaitsForAdMobInterstitialToClose() {
        AppBrain.getSettings().setForTest("interstitial_priority", "am");
        // Makes the AdMob interstitial load successfully.
        InterstitialAd.fillForTest = true;
        MainActivity activity = startMain();
        activity.onBackPressed();
        // The screen stays open while the interstitial is up. Running the looper lets the ad
        // close, and then the activity finishes.
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
    }

    /** The effects screen once one effect has finished, with the counter at before + 1. */
    EffectActivity afterOneEffect(int before) throws Exception {
        // The counter is reset and then bumped before times, so each call starts from a known
        // value whatever earlier calls left.
        prefs().resetEffectsCounter();
        for (int i = 0; i < before; i++)
            prefs().incrementEffectsCounter();
        EffectActivity activity = startEffects(writeWav(recordingsFile("last_recording.wav"), 0.5f));
        ((LinearLayout) activity.findViewById(R.id.lin_effects)).getChildAt(8).performClick();
        // The effect runs on a worker thread, and the player intent only appears once its result
        // has been posted to the main looper.
        idleUntil(() -> nextStarted() != null);
        assertEquals(before + 1, prefs().getEffectsCounter());
        return activity;
    }

    @Test
    public void effectsInterstitialOnlyAfterFiveEffects() throws Exception {
        AppBrain.getSettings().setForTest("interstitial_priority", "ab");
        // Counter 3 becomes 4 after the effect, which is below the threshold, so back shows
        // nothing.
        EffectActivity activity = afterOneEffect(3);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(0, AppBrain.getAds().shownCount);

        // Counter 4 becomes 5, so back shows the AppBrain interstitial and the counter resets to
        // 0. shownCount is still 0 from the first half, so a count of 1 means exactly one display
        // here.
        activity = afterOneEffect(4);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(1, AppBrain.getAds().shownCount);
        assertEquals(0, prefs().getEffectsCounter());
    }

    @Test
    public void effectsBackResetsCounterByResult() throws Exception {
        // With the default priority at counter 5, nothing shows and the counter stays 5, so it is
        // reset only when an interstitial actually shows.
        EffectActivity activity = afterOneEffect(4);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(5, prefs().getEffectsCounter());

        AppBrain.getSettings().setForTest("interstitial_priority", "am");
        InterstitialAd.fillForTest = true;
        activity = afterOneEffect(4);
        // With a filled AdMob interstitial, the counter resets as soon as back is pressed, before
        // the ad closes and the screen finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, prefs().getEffectsCounter());
        idle();
        assertTrue(activity.isFinishing());
    }
}
