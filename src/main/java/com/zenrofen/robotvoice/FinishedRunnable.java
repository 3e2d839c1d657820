/*
 * Reports the finished output file together with the thread's effect type to the listener's
 * onFinished.
 */
package com.zenrofen.robotvoice;

import java.io.File;

class FinishedRunnable implements Runnable {
    final EffectThread thread;
    private final File file;

    FinishedRunnable(EffectThread thread, File file) {
        this.thread = thread;
        this.file = file;
    }

    @Override
    public void run() {
        thread.listener.onFinished(file, thread.effectType);
    }
}
