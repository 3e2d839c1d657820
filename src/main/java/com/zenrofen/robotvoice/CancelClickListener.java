/*
 * Negative-button handler for SaveRecordingDialog. onClick does nothing, so the click only
 * dismisses the dialog, as AlertDialog buttons do.
 */
package com.zenrofen.robotvoice;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener 
{
	final SaveRecordingDialog dialogFragment;
	
	CancelClickListener(SaveRecordingDialog dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}
}
