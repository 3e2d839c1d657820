/*
 * When the progress dialog is cancelled, tells the hosting activity through
 * onProgressDialogCancel; the host must be an EffectActivity or the cast throws
 * ClassCastException.
 */
package com.zenrofen.robotvoice;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ProcessingDialog fragment;

    DialogCancelListener(ProcessingDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ((EffectActivity)fragment.getActivity()).onProgressDialogCancel();
    }
}
