/*
 * Shows a cancelable horizontal progress dialog whose title and message travel in fragment
 * arguments, so they survive the fragment being recreated. Progress arrives as a percentage, and
 * cancelling reports back to the hosting EffectActivity.
 */
package com.zenrofen.robotvoice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class ProcessingDialog extends SherlockDialogFragment {
    /**
     * The arguments are the only source of title and message; a directly constructed instance has
     * none, and onCreateDialog then fails on null arguments.
     */
    public static ProcessingDialog newInstance(String title, String message) {
        ProcessingDialog frag = new ProcessingDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Truncates to a whole percent, so 99.9 shows 99; does nothing while no dialog exists.
     */
    public void setProgress(float percent) {
        ProgressDialog progressDialog = (ProgressDialog)getDialog();
        if(progressDialog != null) {
            progressDialog.setProgress((int)percent);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((EffectActivity)getActivity()).onProgressDialogCancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps ProgressDialog's default maximum of 100, matching the percent values passed to
        // setProgress.
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getArguments().getString("title"));
        dialog.setMessage(getArguments().getString("message"));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setIndeterminate(false);
        dialog.setOnCancelListener(new DialogCancelListener(this));
        return dialog;
    }
}
