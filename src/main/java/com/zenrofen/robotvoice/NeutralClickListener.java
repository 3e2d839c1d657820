/*
 * Forwards a neutral-button press to the fragment's host as onNeutralClick, with the result code
 * and user Bundle read from the fragment's arguments; the cast relies on onAttach's check.
 */
package com.zenrofen.robotvoice;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
	
	final MessageDialogFragment dialog;
	
	NeutralClickListener(MessageDialogFragment dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MessageDialogListener hostActivity = (MessageDialogListener)this.dialog.getActivity();
		hostActivity.onNeutralClick(this.dialog.getArguments().getInt("dialog_result_code"), this.dialog.getArguments().getBundle("dialog_user_args"));
	}
	
}
