package com.zenrofen.robotvoice;

/**
 * Wraps onStarted as a Runnable for hand-off to another thread.
 */
class StartNotifier implements Runnable {
    final AudioRecorderThread job;

    StartNotifier(AudioRecorderThread job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.listener.onStarted();
    }
}
