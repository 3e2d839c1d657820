/*
 * Positive-button handler that passes the typed name and the dialog's set_as_ringtone argument to
 * the host activity's onSaveRequested. The cast throws ClassCastException if the activity does not
 * implement SaveRecordingListener.
 */
package com.zenrofen.robotvoice;

import android.content.DialogInterface;

class SaveClickListener implements DialogInterface.OnClickListener 
{
	final SaveRecordingDialog dialogFragment;
	
	SaveClickListener(SaveRecordingDialog dialogFragment) {
		this.dialogFragment = dialogFragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		((SaveRecordingListener)(dialogFragment.getActivity()))
		.onSaveRequested(dialogFragment.nameInput.getText().toString(),
			dialogFragment.getArguments().getBoolean("set_as_ringtone"));
	}
}
