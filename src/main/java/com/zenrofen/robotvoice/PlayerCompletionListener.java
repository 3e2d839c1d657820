/*
 * Sets the play activity's state to completed (3) when the MediaPlayer reaches the end, which
 * makes ProgressUpdater stop rescheduling itself.
 */
package com.zenrofen.robotvoice;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener
{
	final PlayActivity activity;

	PlayerCompletionListener(PlayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		activity.setPlayState(3); // completed
	}

}
