/*
 * Starts one effect when its button is clicked: shows a progress dialog, then runs an EffectThread
 * that reads the recording named in the activity's intent and writes last_effect.wav beside it,
 * with the activity as listener.
 */
package com.zenrofen.robotvoice;

import android.view.View;

import java.io.File;

class EffectClickListener implements View.OnClickListener {
    final EffectActivity activity;
    private int effectType;

    public EffectClickListener(EffectActivity activity, int effectType) {
        this.activity = activity;
        this.effectType = effectType;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog = ProcessingDialog.newInstance(activity.getString(R.string.processing_audio),
                                                               activity.getString(R.string.fmt_effect_dlg_msg, activity.getEffectName(effectType)));
        activity.progressDialog.show(activity.getSupportFragmentManager(), "effect_progress_dlg");

        // A missing extra yields null here, and the File constructor below then throws
        // NullPointerException.
        String recPath = activity.getIntent().getStringExtra("recording");
        File input = new File(recPath);
        // The target is in the same dir as source.
        File output = new File(input.getParent(), "last_effect.wav");

        // The activity keeps this thread so it can cancel it later; each click replaces the
        // reference with a new thread.
        activity.effectProcessor = new EffectThread(effectType, input, output, activity);
        // runs in background thread
        activity.effectProcessor.startEffect();
    }
}
