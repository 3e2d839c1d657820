/*
 * Forwards an effect thread's cancellation to its listener's onCancelled on whichever thread runs
 * this, normally the thread behind the effect's Handler.
 */
package com.zenrofen.robotvoice;

class CancelledRunnable implements Runnable {
    final EffectThread thread;

    CancelledRunnable(EffectThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.onCancelled();
    }
}
