/*
 * Relays a recording job's cancellation to its listener's onCancelled when run.
 */
package com.zenrofen.robotvoice;

class CancelNotifier implements Runnable {
    final AudioRecorderThread job;

    CancelNotifier(AudioRecorderThread job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.listener.onCancelled();
    }
}
