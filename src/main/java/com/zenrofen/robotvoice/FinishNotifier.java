/*
 * Delivers a recording job's finished file to its listener; outputFile is read when this runs, not
 * when it is created.
 */
package com.zenrofen.robotvoice;

class FinishNotifier implements Runnable {
    final AudioRecorderThread job;

    FinishNotifier(AudioRecorderThread job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.listener.onFinished(job.outputFile);
    }
}
