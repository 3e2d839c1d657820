/*
 * Keeps the save dialog's positive button enabled only while the name field holds text, and checks
 * again after each edit. The other two callbacks do nothing.
 */
package com.zenrofen.robotvoice;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

class NameTextWatcher implements TextWatcher 
{
	final SaveRecordingDialog dialogFragment;
	
	NameTextWatcher(SaveRecordingDialog dialogFragment) {
		this.dialogFragment = dialogFragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {}
	
	@Override
	public void afterTextChanged(Editable s) {
		// dialogFragment.dialog is already set, because the watcher is added only after
		// builder.create() in onCreateDialog.
		Button positiveButton = dialogFragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setEnabled(s.length() > 0);
	}
}
