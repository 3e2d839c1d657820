/*
 * Records audio with a button that toggles recording and hands the result to EffectActivity. A tap
 * builds an AudioRecorderThread for last_recording.wav in the app's external storage and starts
 * it. The thread reports through the ProcessListener callbacks, which drive the timer and the
 * button state, and onFinished opens EffectActivity with the file path and the showAds flag. Ads
 * appear as a banner and as an interstitial on back; buying the remove-ads item, or a stored
 * purchase flag while offline, hides them. Dialog ids 1 and 2 route the dialog buttons to
 * preference changes.
 */
package com.zenrofen.robotvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenrofen.robotvoice.favorites.FavoritesStore;
import com.zenrofen.robotvoice.ads.BannerAds;
import com.zenrofen.robotvoice.ads.InterstitialAds;
import com.zenrofen.robotvoice.ads.InterstitialListener;

import java.io.File;
import java.util.Locale;

/**
 * Represents the main user interface for recording audio.
 * After audio is being recorded, an {@link EffectActivity} is
 * launched to apply an effect.
 */
public class MainActivity extends SherlockFragmentActivity implements OnPurchaseListener, MessageDialogListener, InterstitialListener,
        ProcessListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Button recordButton;
    private TextView timerLabel;
    private AudioRecorderThread recorder = null;
    /**
     * Starts true and only hideAds clears it; it decides whether back shows the interstitial and
     * is passed on to EffectActivity.
     */
    boolean showAds = true;
    private BillingManager billingHelper;
    private InterstitialAds interstitial;
    private AppPreferences preferences;
    /**
     * Set in startTimer as the point from which elapsed recording time is counted.
     */
    long recordStartTime;

    private MenuItem.OnMenuItemClickListener favoritesMenuListener = new FavoritesMenuItemListener(this);
    Handler handler = new Handler();
    /**
     * Posted on the handler by startTimer and removed by stopTimer; it gets this activity as its
     * target.
     */
    private Runnable timerTask = new ElapsedTimeUpdater(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(getString(R.string.tap_to_start).toUpperCase());
        preferences = AppPreferences.getInstance(this.getApplicationContext());
        recordButton = (Button) findViewById(R.id.btn_record);
        timerLabel = (TextView) findViewById(R.id.lbl_recording_timer);
        // updateTimer(0) shows 00:00.00 before anything has been recorded.
        updateTimer(0);

        // Only on a fresh start, not after recreation, and only until a positive click on dialog 1
        // records the acknowledgement.
        if (savedInstanceState == null && !preferences.isAttentionDialogAcknowledged()) {
            showFirstRecordingDialog();
        }
        
        // Also only on a fresh start, so both dialogs can appear on the same launch.
        if (savedInstanceState == null && RateHelper.shouldShowRateDialog(preferences)) {
            showRateDialog();
        }
        
        // Migrates legacy favorites to new format.
        FavoritesStore.migrateLegacyFavorites(this);      
        
        ViewGroup bannerPanel = (ViewGroup) findViewById(R.id.frl_banner);
        new BannerAds(this, bannerPanel, getLayoutInflater()).loadNextBanner();
        // Created on every onCreate whatever showAds is; onBackPressed uses it only while showAds
        // is true.
        interstitial = new InterstitialAds(this, this);

        billingHelper = new BillingManager(this);
        // Offline, the flag stored by an earlier successful purchase hides the ads; with a network
        // they stay until onPurchased reports success.
        if (!BillingManager.isNetworkAvailable(this) && AppPreferences.getInstance(this).isHashedFlag()) {
            hideAds();
        }

    }

    @Override
    public void onPurchased(String sku, int cancel) {
        // Cancel value 0 stores true; any other value stores false over an earlier value.
        AppPreferences.getInstance(this).setHashedFlag(cancel == 0);
        // successful purchase and not cancelled
        if (cancel == 0) {
            hideAds();
        }
    }

    private void hideAds() {
        // Hide the banner and the remove-ads label
        showAds = false;
        FrameLayout bannerPanel = (FrameLayout) findViewById(R.id.frl_banner);
        if (bannerPanel != null) {
            bannerPanel.setVisibility(View.GONE);
        }

        TextView adsTitle = (TextView) findViewById(R.id.lbl_remove_ads);
        if (adsTitle != null) {
            // The label becomes INVISIBLE and keeps its space, while the banner is GONE and gives
            // up its space.
            adsTitle.setVisibility(View.INVISIBLE);
        }
    }

    public void onInAppPurchaseClick(View view) {
        // Helper method to start the payment process
        try {
            // Any exception while starting the purchase is caught and dropped, so the ads stay and
            // the user gets no message.
            billingHelper.launchPurchase("com.zenrofen.robotvoice.iap.remove_ads");
        } catch (Exception e) {
            // purchase could not be started; ignored
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!billingHelper.onActivityResult(requestCode, resultCode, data)) {
            // not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The billing helper is released only after the superclass has run its own teardown.
        billingHelper.dispose();
    }


    @Override
    public void onBackPressed() {
        if (!showAds) {
            super.onBackPressed();
        } else {
            // 0 or 1 goes back. Any other value keeps the activity, which onInterstitialClosed may
            // finish later.
            int result = interstitial.showInterstitial();
            switch (result) {
                case 0:
                case 1:
                    super.onBackPressed();
                    break;
                default:
                    // Do nothing
                    break;
            }
        }
    }


    @Override
    public void onInterstitialClosed() {
        Logger.info(TAG, "onInterstitialClosed");
        // Go back!
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.favorites).setIcon(R.drawable.ic_save)
                .setOnMenuItemClickListener(favoritesMenuListener)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS); // Will appear as action button
        return true;
    }

    /**
     * Returns the directory name under the app's external files directory, creating it if needed,
     * or null when external storage is not mounted; prepareRecorder treats null as a storage
     * error.
     */
    public static File getStorageDir(Context ctx, String name) {
        File dir = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            dir = new File(ctx.getExternalFilesDir(null) + File.separator + name);
            dir.mkdirs();
        }
        return dir;
    }


    private void showRateDialog() {
        // Id 2: positive opens the market page and disables the prompt, neutral stores the time it
        // was shown, negative disables it.
        MessageDialogFragment rateDialog = RateHelper.createRateDialog(this.getResources(), 2);
        rateDialog.show(getSupportFragmentManager(), "rateme_dlg");
    }

    private void showFirstRecordingDialog() {
        // Id 1: a positive click marks this notice as acknowledged, so onCreate stops showing it.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(1,
                getString(R.string.attention), getString(R.string.first_recording_msg),
                getString(R.string.ok), null);
        dialog.show(getSupportFragmentManager(), "attention_dlg");
    }

    private void showStorageErrorDialog() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(-1,
                getString(R.string.storage_error), getString(R.string.storage_error_msg),
                getString(R.string.ok), null);
        dialog.show(getSupportFragmentManager(), "error_dlg");
    }

    private void showRecordingInitError() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(-1,
                getString(R.string.recording_init_error), getString(R.string.recording_init_error_msg),
                getString(R.string.ok), null
        );
        dialog.show(getSupportFragmentManager(), "error_dlg");
    }


    private void showRecordingError() {
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(-1,
                getString(R.string.recording_error), getString(R.string.recording_error_msg),
                getString(R.string.ok), null
        );
        dialog.show(getSupportFragmentManager(), "error_dlg");
    }

    /**
     * Builds a new recorder on each call. On a storage or init error it shows a dialog and returns
     * false, leaving recorder null so the next tap tries again.
     */
    private boolean prepareRecorder() {
        boolean prepared = false;
        File tempDir = getStorageDir(this, "recordings");
        if (tempDir == null) {
            showStorageErrorDialog();
        } else {
            try {
                recorder = new AudioRecorderThread(16000, 16, new File(tempDir, "last_recording.wav"), this);
                prepared = true;
            } catch (ProcessingException e) {
                showRecordingInitError();
            }
        }
        return prepared;
    }

    public void onRecordClick(View view) {
        // A non-null recorder means a recording is running, so the tap stops it; resetRecordingUi,
        // run from the callbacks, sets it back to null.
        if (recorder == null) {
            if (prepareRecorder()) {
                recorder.startRecording();
            }
        } else {
            recorder.stopRecording();
        }
    }



    /**
     * Example: 83456 ms gives 1 minute, 23 seconds and 456 ms; "456" is cut to "45", so the label
     * reads 01:23.45. The milliseconds are truncated to hundredths, not rounded, and the span at
     * characters 6 to 8 draws those two digits at 75% size.
     */
    void updateTimer(long currentTime) {

        int minutes = (int) (currentTime / 1000) / 60;
        int seconds = (int) (currentTime / 1000) % 60;
        int millis = (int) (currentTime % 1000);


        String millisText = String.format(Locale.US, "%03d", millis);
        String timeText = String.format(Locale.US, "%02d:%02d.%s", minutes, seconds, millisText.substring(0, 2));
        
        SpannableString str = new SpannableString(timeText);
        str.setSpan(new RelativeSizeSpan(0.75f), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        timerLabel.setText(str);
    }

    private void startTimer() {
        // Keeps the screen on while recording; stopTimer clears it.
        timerLabel.setKeepScreenOn(true);
        recordStartTime = System.currentTimeMillis();
        timerLabel.setTextColor(getResources().getColor(R.color.clr_timer));
        handler.post(timerTask);
    }

    private void stopTimer() {
        timerLabel.setKeepScreenOn(false);
        timerLabel.setTextColor(getResources().getColor(R.color.clr_white));
        handler.removeCallbacks(timerTask);
    }
    
    @Override
    public void onCancelled() {
        Logger.info(TAG, "onRecordingCancelled");
        // A cancelled recording only returns the screen to its idle state, without an error
        // dialog.
        resetRecordingUi();
    }

    @Override
    public void onStarted() {
        // update UI for recording
        recordButton.setBackgroundResource(R.drawable.mic_recording);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(getString(R.string.tap_to_stop).toUpperCase());
        startTimer();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels a running recording; recorder stays set until a callback runs
        // resetRecordingUi.
        if (recorder != null) {
            recorder.cancel();
        }
    }

    /**
     * Stops any ongoing audio recording and resets the recording UI.
     */
    private void resetRecordingUi() {
        // Calls stopRecording before dropping the reference, even when a callback has already
        // reported that the recording ended.
        if (recorder != null) {
            recorder.stopRecording();
            recorder = null;
        }
        stopTimer();
        recordButton.setBackgroundResource(R.drawable.mic_not_recording);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(getString(R.string.tap_to_start).toUpperCase());
    }

    @Override
    public void onFinished(File recordingFile) {
        // The UI and recorder are reset first, so returning from EffectActivity shows the idle
        // state and the next tap starts a new recording.
        resetRecordingUi();
        // Show Effects UI
        Intent showEffectsIntent = new Intent(MainActivity.this, EffectActivity.class);
        showEffectsIntent.putExtra("recording", recordingFile.getAbsolutePath());
        // Passes showAds under the key EffectActivity reads as its ads flag.
        showEffectsIntent.putExtra("7h2bnmv01", showAds);
        MainActivity.this.startActivity(showEffectsIntent);
    }

    @Override
    public void onError(Exception e) {
        // Resets the UI before the error dialog, so the button is back to idle behind it.
        resetRecordingUi();
        showRecordingError();
        e.printStackTrace();
    }

    @Override
    public void onPositiveClick(int id, Bundle data) {
        // Id 1 is the first-recording notice and id 2 the rating dialog; error dialogs use -1 and
        // fall through with no action.
        switch (id) {
            case 1:
                preferences.setAttentionDialogAcknowledged(true);
                break;
            case 2:
                RateHelper.openMarketPage(this);
                preferences.setRatemeEnabled(false);
                break;
        }
    }

    @Override
    public void onNeutralClick(int id, Bundle data) {
        switch (id) {
            case 2:
                // Milliseconds are divided by 1000 and truncated, so the time is stored in whole
                // seconds.
                preferences.setRatemeLastShown(System.currentTimeMillis() / 1000L);
                break;
        }
    }

    @Override
    public void onNegativeClick(int id, Bundle data) {
        switch (id) {
            case 2:
                preferences.setRatemeEnabled(false);
                break;
        }
    }

}
