/*
 * Holds an effect thread's exception and hands it to the listener's onError when the Handler runs
 * it.
 */
package com.zenrofen.robotvoice;

class ErrorRunnable implements Runnable {
    final EffectThread thread;
    private final Exception error;

    ErrorRunnable(EffectThread thread, Exception error) {
        this.thread = thread;
        this.error = error;
    }

    @Override
    public void run() {
        thread.listener.onError(error);
    }
}
