/*
 * The host activity implements this to receive the chosen name and the ringtone flag.
 */
package com.zenrofen.robotvoice;

public interface SaveRecordingListener 
{

	void onSaveRequested(String fileName, boolean ringtone);
	
}
