/*
 * Refreshes the activity's timer with the time since recordStartTime, then reposts itself every 50
 * ms until removed from the handler.
 */
package com.zenrofen.robotvoice;

class ElapsedTimeUpdater implements Runnable {
	
	final MainActivity activity;
	
	ElapsedTimeUpdater(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		long elapsed = System.currentTimeMillis() - activity.recordStartTime;
		activity.updateTimer(elapsed);
		activity.handler.postDelayed(this, 50);
	}
}
