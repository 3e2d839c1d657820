/*
 * Captures one progress value so the listener's onProgress receives it later on the Handler's
 * thread.
 */
package com.zenrofen.robotvoice;

class ProgressRunnable implements Runnable {
    final EffectThread thread;
    private final float progress;

    ProgressRunnable(EffectThread thread, float progress) {
        this.thread = thread;
        this.progress = progress;
    }

    @Override
    public void run() {
        thread.listener.onProgress(progress);
    }
}
