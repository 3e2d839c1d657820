/*
 * Dialog fragment that asks for a recording name. newInstance stores the ringtone flag in the
 * fragment arguments, and onCreateDialog builds an AlertDialog with a name field and Save and
 * Cancel buttons. The listener classes read the nameInput and dialog fields back. Save is enabled
 * only while the name is non-empty: onStart sets the first state and NameTextWatcher updates it
 * after each edit.
 */
package com.zenrofen.robotvoice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;

public class SaveRecordingDialog extends SherlockDialogFragment 
{
	/**
	 * These fields are package-private so the listener classes can reach them, and both are set in
	 * onCreateDialog.
	 */
	EditText nameInput;
	AlertDialog dialog;
	
	public static SaveRecordingDialog newInstance(boolean setAsRingtone) {
		SaveRecordingDialog instance = new SaveRecordingDialog();
		
		Bundle args = new Bundle();
		args.putBoolean("set_as_ringtone", setAsRingtone);
		instance.setArguments(args);
		
		return instance;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// This runs after super.onStart(), because getButton returns a button only once the dialog
		// has been shown.
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setEnabled(nameInput.length() > 0);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // A host that lacks MessageDialogListener is rejected at attach time with
        // InvalidActivityException.
        if(!(activity instanceof MessageDialogListener))
        	throw new InvalidActivityException("Calling activity must implement OnMessageDialogListener!");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        View saveView = getActivity().getLayoutInflater().inflate(R.layout.save_dlg_input, null);
        builder.setView(saveView);
        
        builder.setTitle(R.string.save_recording);
        builder.setMessage(R.string.save_recording_message);
        builder.setCancelable(true);
        
        builder.setPositiveButton(R.string.save, new SaveClickListener(this));
        builder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        
        setCancelable(true);
                
        dialog = builder.create();
        
        nameInput = (EditText)saveView.findViewById(R.id.txt_recording_name);
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        
        return dialog;
    }

}
