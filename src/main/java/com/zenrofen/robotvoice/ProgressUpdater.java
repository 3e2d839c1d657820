/*
 * A repeating task that copies the MediaPlayer's position and duration to the play activity's seek
 * bar and time label. It reposts itself every 250 ms on the activity's handler until the state is
 * completed.
 */
package com.zenrofen.robotvoice;

import java.util.Locale;

class ProgressUpdater implements Runnable 
{
	final PlayActivity activity;
	
	ProgressUpdater(PlayActivity activity) 
	{
		this.activity = activity;
	}
	
	
	@Override
	public void run() 
	{
    	boolean playCompleted = false;
    	// A default of 1 keeps the seek bar maximum positive when no known state is set, and the
    	// label then reads 00:00 / 00:00.
    	int currentPos = 1, duration = 1, base = 1;
    	
    	// states: 1 prepared, 2 playing, 3 completed, 4 paused
    	if(activity.playState == 2 ||
    			activity.playState == 1 ||
    			activity.playState == 4 ||
    			activity.playState == 3) {
    		duration = activity.mediaPlayer.getDuration();
    		currentPos = activity.mediaPlayer.getCurrentPosition();
    		base = duration;
    		
    		if(activity.playState == 3) {
    			currentPos = base;
    			playCompleted = true;
    		}
    	}
    	
    	// The bar is skipped while the user drags it, so the thumb is not pulled away mid-drag.
    	if(!activity.userSeeking) {
    		activity.seekBar.setMax(base);
    		activity.seekBar.setProgress(currentPos);
    	}
    	
    	// Example: 125000 ms becomes 125 s, which is shown as 02:05.
    	duration = duration/1000;
    	currentPos = currentPos/1000;
    	
    	String timeString = String.format(Locale.US, "%02d:%02d / %02d:%02d",
    			currentPos/60, currentPos%60, duration/60, duration%60);
    	
    	activity.timeLabel.setText(timeString);
    	
    	if(!playCompleted)
    		activity.handler.postDelayed(this, 250);
	}

}
