/*
 * Forwards a positive-button press to the fragment's host as onPositiveClick, with the result code
 * and user Bundle read from the fragment's arguments; the cast relies on onAttach's check.
 */
package com.zenrofen.robotvoice;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	
	final MessageDialogFragment dialog;
	
	PositiveClickListener(MessageDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MessageDialogListener hostActivity = (MessageDialogListener)this.dialog.getActivity();
		hostActivity.onPositiveClick(this.dialog.getArguments().getInt("dialog_result_code"), this.dialog.getArguments().getBundle("dialog_user_args"));
	}
}
