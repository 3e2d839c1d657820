/*
 * Shows a list of twelve voice effects for the recording named in the launching intent, and reacts
 * to the callbacks of an effect run. Each row hands its effect number to an EffectClickListener.
 * When a run finishes, the output file and the effect's label go to PlayActivity. Finished effects
 * are counted in shared AppPreferences, and from the fifth one an interstitial is created once,
 * which onBackPressed then tries to show before leaving. The boolean extra keyed "7h2bnmv01",
 * supplied by MainActivity from its showAds field, decides whether ads are used and is forwarded
 * unchanged to PlayActivity.
 */
package com.zenrofen.robotvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenrofen.robotvoice.ads.InterstitialAds;
import com.zenrofen.robotvoice.ads.InterstitialListener;

import java.io.File;

public class EffectActivity extends SherlockFragmentActivity implements MessageDialogListener, InterstitialListener,
        EffectListener {
    private static final String TAG = EffectActivity.class.getSimpleName();

    private AppPreferences preferences;
    /**
     * Dismissed in onSaveInstanceState, onFinished and onError, and fed by onProgress; onFinished,
     * onProgress and onError use it without a null check, so it must be set before an effect run
     * reports back.
     */
    ProcessingDialog progressDialog = null;
    /**
     * onProgressDialogCancel calls cancel on this without a null check, so it must be assigned
     * before the progress dialog can be cancelled.
     */
    EffectThread effectProcessor = null;
    /**
     * Stays null until onFinished decides an ad is due, and is never replaced once created; a
     * non-null value alone makes onBackPressed try to show an ad.
     */
    private InterstitialAds interstitial = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setSubtitle(getString(R.string.choose_effect).toUpperCase());
        setContentView(R.layout.activity_effect);
        preferences = AppPreferences.getInstance(this.getApplicationContext());
        Intent intent = getIntent();
        String recording = intent.getStringExtra("recording");
        Log.v(TAG, recording);
        populateEffects();
        // The flag defaults to true when the extra is absent, here and in onFinished.
        Logger.debug(EffectActivity.class, "Ads enabled: " + intent.getBooleanExtra("7h2bnmv01", true));
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The dialog is closed before the superclass saves state, so no open progress dialog goes
        // into the saved state.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Defines the list of available effects
     */
    private void populateEffects() {
        // Rows are added for numbers 0 to 11 in order, so a row's position equals the effect
        // number it passes on; any new number also needs a case in getEffectName.
        LinearLayout effectsLayout = (LinearLayout) findViewById(R.id.lin_effects);
        addEffectView(effectsLayout, getEffectName(0), 0);
        addEffectView(effectsLayout, getEffectName(1), 1);
        addEffectView(effectsLayout, getEffectName(2), 2);
        addEffectView(effectsLayout, getEffectName(3), 3);
        addEffectView(effectsLayout, getEffectName(4), 4);
        addEffectView(effectsLayout, getEffectName(5), 5);
        addEffectView(effectsLayout, getEffectName(6), 6);
        addEffectView(effectsLayout, getEffectName(7), 7);
        addEffectView(effectsLayout, getEffectName(8), 8);
        addEffectView(effectsLayout, getEffectName(9), 9);
        addEffectView(effectsLayout, getEffectName(10), 10);
        addEffectView(effectsLayout, getEffectName(11), 11);
    }

    /**
     * Labels both the list rows and the recording name sent to PlayActivity, so the two match for
     * the same number. Any number outside 0 to 11 gives an empty string.
     */
    String getEffectName(int effect) {
        String effectName;
        switch (effect) {
            case 0:
                effectName = getString(R.string.effect_alien);
                break;
            case 1:
                effectName = getString(R.string.effect_chipmunk);
                break;
            case 2:
                effectName = getString(R.string.effect_helium);
                break;
            case 3:
                effectName = getString(R.string.effect_slow);
                break;
            case 4:
                effectName = getString(R.string.effect_deep);
                break;
            case 5:
                effectName = getString(R.string.effect_echo);
                break;
            case 6:
                effectName = getString(R.string.effect_reverse);
                break;
            case 7:
                effectName = getString(R.string.effect_robot);
                break;
            case 8:
                effectName = getString(R.string.effect_normal);
                break;
            case 9:
                effectName = getString(R.string.effect_evil);
                break;
            case 10:
                effectName = getString(R.string.effect_choppy);
                break;
            case 11:
                effectName = getString(R.string.effect_robot_mouse);
                break;
            default:
                effectName = new String();
        }
        return effectName;
    }


    private void addEffectView(LinearLayout effectsLayout, String effectName, int effectOp) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the layout as parent but attachToRoot false gives the row the
        // LinearLayout's layout params, while the explicit addView below does the attaching.
        View itemView = inflater.inflate(R.layout.effect_item, effectsLayout, false);
        ((TextView) itemView.findViewById(R.id.lbl_effect_title)).setText(effectName);
        itemView.setOnClickListener(new EffectClickListener(this, effectOp));
        effectsLayout.addView(itemView);

    }

    public void onProgressDialogCancel() {
        Logger.info(TAG, "onProgressDialogCancelClick");
        // Stops the current effect run when the user cancels the progress dialog.
        effectProcessor.cancel();
    }

    @Override
    public void onFinished(File effectFile, int effectOp) {
        Logger.info(TAG, "onEffectProcessed Callback: " + effectFile.getPath());
        // Steps run in order: close the dialog, count the effect, maybe create the interstitial,
        // then open PlayActivity with the output file.
        progressDialog.dismiss();

        preferences.incrementEffectsCounter();
        final boolean showAds = getIntent().getBooleanExtra("7h2bnmv01", true);
        // Example: with the counter at 4 before this call, the increment makes it 5, so the
        // interstitial is created; the null check stops later effects from creating another, and
        // only onBackPressed resets the counter.
        if (showAds && interstitial == null && preferences.getEffectsCounter() >= 5) {
            Logger.info(TAG, "Starting Interstitial Mediation!");
            interstitial = new InterstitialAds(this, this);
        }

        Intent showRecording = new Intent(EffectActivity.this, PlayActivity.class);
        showRecording.putExtra("audio_file", effectFile.getAbsolutePath());
        showRecording.putExtra("is_favorite", false);
        // The effect number maps to its label again, so the player shows the same name as the list
        // row.
        showRecording.putExtra("recording_name", getEffectName(effectOp));

        showRecording.putExtra("7h2bnmv01", showAds);
        EffectActivity.this.startActivity(showRecording);
    }

    @Override
    public void onCancelled() {
        Logger.info(TAG, "onEffectCancelled");

    }

    @Override
    public void onProgress(float progressPercent) {
        // The percentage is passed to the dialog unchanged.
        progressDialog.setProgress(progressPercent);
    }

    @Override
    public void onError(Exception e) {
        Logger.info(TAG, "onEffectError: " + e.toString());
        // Closes the progress dialog before showing the error, so only one dialog is left on
        // screen.
        progressDialog.dismiss();
        showErrorDialog();
    }

    private void showErrorDialog() {
        // Id -1 with a single OK button; the three click callbacks below do nothing, so this
        // dialog only informs.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(-1,
                getString(R.string.effect_error), getString(R.string.effect_error_msg), getString(R.string.ok), null);
        dialog.show(getSupportFragmentManager(), "error_dlg");
    }

    @Override
    public void onPositiveClick(int id, Bundle data) {
    }

    @Override
    public void onNeutralClick(int id, Bundle data) {
    }

    @Override
    public void onNegativeClick(int id, Bundle data) {
    }

    @Override
    public void onBackPressed() {

        // Without an interstitial the activity goes back normally. Otherwise the value from
        // showInterstitial decides: 1 resets the counter and goes back, 0 goes back without a
        // reset, 2 resets and stays, and any other value does nothing.
        if (interstitial != null) {
            Logger.info(TAG, "onBackPressed : Enough effects applied, showing an interstitial now!");
            int result = interstitial.showInterstitial();

            switch (result) {
                case 1:
                    preferences.resetEffectsCounter();
                    // falls through: go back as well
                case 0:
                    super.onBackPressed();
                    break;
                case 2:
                    preferences.resetEffectsCounter();
                    break;
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onInterstitialClosed() {
        Logger.info(TAG, "onInterstitialClosed");
        // Go back!
        finish();
    }
}
