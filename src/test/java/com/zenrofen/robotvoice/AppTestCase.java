/*
 * Base for the app's Robolectric tests. resetHost runs before each test and puts shared state back
 * to defaults. The helpers start screens, drive the main looper, press dialog buttons, and write
 * or read 16-bit mono WAV files, so a test can go from a recording file to a started screen and
 * back to decoded samples. Tests that wait on worker threads use idleUntil, because idle runs the
 * looper once and does not wait for other threads.
 */
package com.zenrofen.robotvoice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrofen.robotvoice.billing.BillingHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Sets the host up as a device would be (storage mounted, nothing bought, the ad SDKs' defaults)
 * and resets what the sandbox keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Tests set the owned state of this SKU through BillingHelper.setOwnedForTest.
     */
    static final String REMOVE_ADS = "com.zenrofen.robotvoice.iap.remove_ads";
    Application app;

    @Before
    public void resetHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The preferences singleton is static, so its instance field is cleared by reflection to
        // keep a test from receiving one created in an earlier test.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // null means the item is not owned at all, unlike 0 for purchased or 1 for cancelled.
        BillingHelper.setOwnedForTest(REMOVE_ADS, null);
        AppBrain.getSettings().setForTest("banner_priority", null);
        AppBrain.getSettings().setForTest("interstitial_priority", null);
        AppBrain.getAds().shownCount = 0;
        InterstitialAd.fillForTest = false;
        // Every test starts with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    MainActivity startMain() {
        // setup takes the activity through create, start and resume, and idling afterwards runs
        // the work posted during start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    EffectActivity startEffects(File recording) {
        Intent intent = new Intent(app, EffectActivity.class).putExtra("recording", recording.getAbsolutePath());
        // Unlike startMain, this does not idle; callers idle when they need to.
        return Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
    }

    AppPreferences prefs() {
        return AppPreferences.getInstance(app);
    }

    Intent nextStarted() {
        // Pops the next started intent, so each call returns a later one, or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds, while worker threads post to it. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 20000 ms and fails with "timed out". The condition is checked after each
        // idle, so a condition that already holds returns after one pass.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping 5 ms lets worker threads run and post before the next idle.
            Thread.sleep(5);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Finds the dialog by the tag it was shown with; the result is null when none is showing.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void click(FragmentActivity activity, String tag, int button) {
        ((AlertDialog) dialog(activity, tag).getDialog()).getButton(button).performClick();
        // Idling lets the work posted by the button, such as a dismissal or a started intent, run
        // before the caller checks.
        idle();
    }

    static File writeWav(File file, float... samples) throws Exception {
        // Every file written here is 16000 Hz, mono, 16 bit, so each sample lasts 1/16000 s.
        WavWriter writer = new WavWriter(16000, 1, 16, file);
        writer.writeSamples(samples, samples.length);
        writer.finishFile();
        return file;
    }

    static float[] readWav(File file) throws Exception {
        WavReader reader = new WavReader(file);
        // Files are mono, so there is one frame per sample.
        float[] samples = new float[reader.getFrameCount()];
        reader.readFrames(samples, 0, samples.length);
        reader.close();
        return samples;
    }

    File recordingsFile(String name) {
        return new File(MainActivity.getStorageDir(app, "recordings"), name);
    }
}
