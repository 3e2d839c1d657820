/*
 * Carries an exception from a recording job to its listener's onError when run.
 */
package com.zenrofen.robotvoice;

class ErrorNotifier implements Runnable {
    final AudioRecorderThread job;
    private final Exception e;

    ErrorNotifier(AudioRecorderThread job, Exception e) {
        this.job = job;
        this.e = e;
    }

    @Override
    public void run() {
        job.listener.onError(e);
    }
}
