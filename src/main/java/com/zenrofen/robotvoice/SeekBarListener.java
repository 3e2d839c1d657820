/*
 * Connects the play activity's seek bar to its MediaPlayer, and flags the user's drags so that
 * ProgressUpdater stops overwriting the bar.
 */
package com.zenrofen.robotvoice;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener 
{
	final PlayActivity activity;
	
	SeekBarListener(PlayActivity activity) 
	{
		this.activity = activity;
	}

    @Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
    {
    	// states: 2 playing, 3 completed, 4 paused
    	if((fromUser && activity.playState == 2) ||
    			activity.playState == 4 ||
    			activity.playState == 3)
    	{
    		activity.mediaPlayer.seekTo(progress);
    	}
    }

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		activity.userSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		activity.userSeeking = false;
	}

}
