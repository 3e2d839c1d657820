/*
 * Sets the state to prepared once the MediaPlayer is ready. On the first preparation only, it also
 * starts playback and switches the state to playing.
 */
package com.zenrofen.robotvoice;

import android.media.MediaPlayer;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener 
{
	final PlayActivity activity;

	PlayerPreparedListener(PlayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPrepared(MediaPlayer player) 
	{
		activity.setPlayState(1); // prepared
		if(activity.firstRun) {
			activity.firstRun = false;
			activity.mediaPlayer.start();
			activity.setPlayState(2); // playing
		}
	}
}
