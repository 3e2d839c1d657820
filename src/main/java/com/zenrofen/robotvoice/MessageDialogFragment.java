/*
 * Builds a generic alert dialog from values kept in its arguments Bundle, so the content is
 * rebuilt when the fragment is recreated. The shorter newInstance overloads pass null labels to
 * the full version, which stores only non-null button texts; onCreateDialog adds a button only for
 * each stored text. Each button's listener casts the host activity to MessageDialogListener and
 * hands back the result code and user Bundle, which is why onAttach rejects hosts that don't
 * implement it.
 */
package com.zenrofen.robotvoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class MessageDialogFragment extends SherlockDialogFragment {

    /**
     * Single-button form: negative and neutral are null, so neither gets a button.
     */
    public static MessageDialogFragment newInstance(int code, String title, String message, String positive, Bundle userArgs){
        return newInstance(code, title, message, positive, null, null, userArgs);
    }

    public static MessageDialogFragment newInstance(int code, String title, String message, String positive, String negative, Bundle userArgs){
        return newInstance(code, title, message, positive, negative, null, userArgs);
    }

    public static MessageDialogFragment newInstance(int code, String title, String message, String positive, String negative, String neutral, Bundle userArgs){
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt("dialog_result_code", code);
        args.putString("dialog_title", title);
        args.putString("dialog_message", message);
        // A missing button is marked by an absent key, not a null value, because onCreateDialog
        // tests containsKey.
        if(positive != null)
            args.putString("dialog_positive_text", positive);
        if(negative != null)
            args.putString("dialog_negative_text", negative);
        if(neutral != null)
            args.putString("dialog_neutral_text", neutral);
        // userArgs may be null; the click listeners pass whatever Bundle is stored here back to
        // the host.
        args.putBundle("dialog_user_args", userArgs);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checked at attach time so a wrong host fails at once rather than at the cast in a click
        // listener.
        if(!(activity instanceof MessageDialogListener))
            throw new WrongActivityException("Calling activity must implement OnMessageDialogListener!");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        builder.setTitle(this.getArguments().getString("dialog_title"));
        builder.setMessage(this.getArguments().getString("dialog_message"));

        if(this.getArguments().containsKey("dialog_positive_text"))
            builder.setPositiveButton(this.getArguments().getString("dialog_positive_text"), new PositiveClickListener(this));
        if(this.getArguments().containsKey("dialog_neutral_text"))
            builder.setNeutralButton(this.getArguments().getString("dialog_neutral_text"), new NeutralClickListener(this));
        if(this.getArguments().containsKey("dialog_negative_text"))
            builder.setNegativeButton(this.getArguments().getString("dialog_negative_text"), new NegativeClickListener(this));
        
        return builder.create();
    }

}
