/*
 * Renders one voice effect from an input WAV to an output WAV on a background thread and reports
 * back through an EffectListener. run picks a renderer by effect type; each renderer streams
 * blocks from WavReader to WavWriter, checks the volatile cancel flag between blocks and posts
 * progress. Multi-pass effects chain renderers by pointing inputFile at the previous outputFile,
 * alternating two temporary files so no pass reads the file it writes. Every callback goes through
 * a Handler, so the listener runs on the thread that built this object, not on this one.
 */
package com.zenrofen.robotvoice;

import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EffectThread extends Thread {
    private static final String TAG = EffectThread.class.getSimpleName();

    /**
     * Read by FinishedRunnable so the listener learns which effect produced the file.
     */
    int effectType = 0;
    EffectListener listener;
    private File inputFile;
    private File outputFile;
    /**
     * Created in the constructor without a Looper argument, so it posts to the constructing
     * thread's Looper; constructing this on a thread with no Looper throws.
     */
    private Handler handler;
    /**
     * Volatile because cancel() sets it from another thread while the render loops poll it.
     */
    private volatile boolean cancelled = false;
    /**
     * Remembers the requested destination while intermediate passes write to temporary files.
     */
    private File finalFile;
    private File tempFile1;
    private File tempFile2;
    /**
     * passes and passIndex scale progress so a multi-pass effect reports 0 to 100 across all
     * passes rather than per pass.
     */
    private int passes = 1;
    private int passIndex = 1;

    public EffectThread(int effect, File input, File output, EffectListener listener) {
        this.effectType = effect;
        this.inputFile = input;
        this.outputFile = output;
        this.handler = new Handler();
        this.listener = listener;
    }

    /**
     * interrupt() also stops blocking file reads; the flag lets run tell that apart from a real
     * failure.
     */
    public void cancel() {
        cancelled = true;
        interrupt();
    }

    /**
     * Thread.start() may be called only once, so each EffectThread runs a single effect.
     */
    public void startEffect() {
        cancelled = false;
        start();
    }

    private void postProgress(float progress) {
        // Maps one pass's 0-100 onto its slice of the whole: with 3 passes, on pass 2, 50 becomes
        // 50/3 + 33.3 = 50.
        final float correctedProgress = progress / passes + (100.0F / passes) * (passIndex - 1);
        handler.post(new ProgressRunnable(this, correctedProgress));
    }

    private void postError(Exception e) {
        handler.post(new ErrorRunnable(this, e));
    }

    private void postCancelled() {
        handler.post(new CancelledRunnable(this));
    }

    private void postFinished(File output) {
        handler.post(new FinishedRunnable(this, output));
    }

    @Override
    public void run() {
        // Set only when the renderer returns without throwing; a cancelled render also returns
        // normally, so the cancel flag is checked again below.
        boolean success = false;

        Logger.info(TAG, "Processing File: " + inputFile.getAbsolutePath());
        Logger.info(TAG, "Target File: " + outputFile.getAbsolutePath());

        // IOExceptions and the unchecked exceptions of a malformed WAV file reach onError.
        try {
            // Cases 0, 9 and 11 set up several passes; the others run a single pass with passes
            // left at 1.
            switch (effectType) {
                case 0:
                    applyQuadPass();
                    break;
                case 1:
                    changeSpeed(2.0F);
                    break;
                case 2:
                    changePitch(2.0F);
                    break;
                case 3:
                    changeSpeed(0.5F);
                    break;
                case 4:
                    changePitch(0.7F);
                    break;
                case 5:
                    applyEcho(250, 0.5F);
                    break;
                case 6:
                    reverseAudio();
                    break;
                case 7:
                    applyEcho(20, 0.75F);
                    break;
                case 8:
                    copyAudio();
                    break;
                case 9:
                    applyEchoAndSlowDown();
                    break;
                case 10:
                    applyChop(20, 40);
                    break;
                case 11:
                    applyTripleEffect();
                    break;
            }
            success = true;
        } catch (FileNotFoundException e) {
            // Caught before IOException, its superclass, and handled the same way.
            if (!cancelled) postError(e);
        } catch (IOException e) {
            // cancel() interrupts the thread, which closes the file channel mid-read.
            if (!cancelled) postError(e);
        } catch (RuntimeException e) {
            // Covers WavReadException, WavWriteException and its WavParamException subclass, which
            // are all unchecked.
            if (!cancelled) postError(e);
        }

        // A cancelled run posts only cancelled, neither an error nor finished.
        if(cancelled) {
            postCancelled();
        } else if(!cancelled && success) {
            postFinished(outputFile);
        }
    }

    /**
     * Must run before the first pass: it saves the final target and, for more than one pass,
     * redirects the first pass to tmp_effect_1.wav in the same directory.
     */
    private void setupPasses(int passes) {
        this.passes = passes;
        this.passIndex = 1;
        finalFile = outputFile;

        if(passes > 1) {
            tempFile1 = new File(finalFile.getParent(), "tmp_effect_1.wav");
            tempFile2 = new File(finalFile.getParent(), "tmp_effect_2.wav");
            outputFile = tempFile1;
        }
    }

    /**
     * Called between passes: the last output becomes the next input. With 4 passes the outputs go
     * tmp1, tmp2, tmp1, then the final file, so consecutive passes never share a file.
     */
    private boolean advancePass() {
        passIndex++;
        inputFile = outputFile;
        if(passIndex == passes) {
            outputFile = finalFile;
        } else if((passIndex & 1) == 0) {
            outputFile = tempFile2;
        } else {
            outputFile = tempFile1;
        }
        return true;
    }

    /**
     * Pitch up by 3, then speed up by 1.25, then a short 20 ms echo, each pass reading the
     * previous pass's file.
     */
    private void applyTripleEffect() throws IOException {
        // every pass renders a whole file; intermediate passes go to temporary files
        setupPasses(3);
        changePitch(3.0F);
        advancePass();
        changeSpeed(1.25F);
        advancePass();
        applyEcho(20, 0.6F);
    }

    /**
     * An 80 ms echo followed by slowing to 0.7 speed.
     */
    private void applyEchoAndSlowDown() throws IOException {
        setupPasses(2);
        applyEcho(80, 0.6F);
        advancePass();
        changeSpeed(0.7F);
    }

    /**
     * Reverses, shifts pitch, adds a 10 ms echo and reverses again, so in the result the echo
     * comes before each sound rather than after it.
     */
    private void applyQuadPass() throws IOException {
        setupPasses(4);
        reverseAudio();
        advancePass();
        changePitch(1.5F);
        advancePass();
        applyEcho(10, 0.8F);
        advancePass();
        reverseAudio();
    }

    /**
     * Resamples by nearest-index lookup, dropping or repeating samples, so rate and pitch change
     * together; output length is the input length divided by the multiplier.
     */
    private void changeSpeed(float speedMultiplier) throws IOException {
        WavReader reader = new WavReader(inputFile);
        WavWriter writer = new WavWriter(reader.getSampleRate(), reader.getChannels(), reader.getBitsPerSample(), outputFile);
        int totalFrames = reader.getFrameCount();

        float[] buffer = new float[1000];
        // sized to hold one full input buffer resampled at this speed
        float[] outputBuffer = new float[(int)(1000.0f / speedMultiplier)];
        int framesRead;
        int framesProcessed = 0;
        while((framesRead = reader.readFrames(buffer, 0, buffer.length)) > 0 && !cancelled) {
            // At 2.0, 1000 frames read give 500 written, taking every second sample; at 0.5 they
            // give 2000, each sample written twice.
            int framesWritten = (int) (framesRead / speedMultiplier);
            for (int i = 0; i < framesWritten; i++) {
                // i / (1 / speed) is i * speed, so output index i reads the input sample at i *
                // speed, truncated.
                outputBuffer[i] = buffer[(int) (i / (1.0f / speedMultiplier))];
            }
            writer.writeSamples(outputBuffer, framesWritten);
            framesProcessed += framesRead;
            postProgress((float)framesProcessed / (float)totalFrames * 100.0F);
        }
        // Also runs after a cancel, so a cancelled render still leaves a valid but shortened file.
        writer.finishFile();
        reader.close();
    }

    private void changePitch(float pitchMultiplier) throws IOException {
        WavReader reader = new WavReader(inputFile);
        WavWriter writer = new WavWriter(reader.getSampleRate(), reader.getChannels(), reader.getBitsPerSample(), outputFile);
        PhaseVocoder phaseVocoder = new PhaseVocoder(1024);
        int sampleRate = reader.getSampleRate();

        int totalFrames = reader.getFrameCount();

        float[] buffer = new float[1000];
        float[] outputBuffer = new float[1000];
        int framesRead;
        int framesProcessed = 0;

        while((framesRead = reader.readFrames(buffer, 0, buffer.length)) > 0 && !cancelled) {
            // The same frame count goes out as came in, so duration is kept while only the pitch
            // changes.
            phaseVocoder.process(pitchMultiplier, framesRead, sampleRate, buffer, outputBuffer);
            writer.writeSamples(outputBuffer, framesRead);
            framesProcessed += framesRead;
            postProgress((float)framesProcessed / (float)totalFrames * 100.0F);
        }
        writer.finishFile();
        reader.close();
    }

    private void applyEcho(int delayMs, float decay) throws IOException {
        WavReader reader = new WavReader(inputFile);
        WavWriter writer = new WavWriter(reader.getSampleRate(), reader.getChannels(), reader.getBitsPerSample(), outputFile);
        EchoFilter echoFilter = new EchoFilter(delayMs, decay, reader.getSampleRate());

        int totalFrames = reader.getFrameCount();
        // Blocks are exactly one delay long, so each echo comes from the filter's stored history
        // of earlier blocks; 250 ms at 44100 Hz gives 11025 samples.
        float[] buffer = new float[echoFilter.getDelaySamples()];
        float[] outputBuffer = new float[echoFilter.getDelaySamples()];
        int framesRead;
        int framesProcessed = 0;

        while((framesRead = reader.readFrames(buffer, 0, buffer.length)) > 0 && !cancelled) {
            echoFilter.process(buffer, outputBuffer, framesRead);
            writer.writeSamples(outputBuffer, framesRead);
            framesProcessed += framesRead;
            postProgress((float)framesProcessed / (float)totalFrames * 100.0F);
        }

        // completing the file writing
        writer.finishFile();
        reader.close();
    }

    /**
     * Walks the file from its end: each step seeks to the start of the last unread block, reads it
     * and writes it flipped.
     */
    private void reverseAudio() throws IOException {
        WavReader reader = new WavReader(inputFile);
        WavWriter writer = new WavWriter(reader.getSampleRate(), reader.getChannels(), reader.getBitsPerSample(), outputFile);

        int totalFrames = reader.getFrameCount();

        float[] buffer = new float[1000];
        float[] outputBuffer = new float[1000];

        int framesProcessed = 0;
        int remaining = totalFrames;
        int framesRead;

        while(remaining > 0 && !cancelled) {
            int framesToRead = remaining >= buffer.length ? buffer.length : remaining;
            // With 2500 frames the seeks go to 1500, 500 and then 0, the last one reading 500
            // frames.
            reader.seekFrame(totalFrames - framesProcessed - framesToRead);
            framesRead = reader.readFrames(buffer, 0, framesToRead);

            for(int i = 0; i < framesRead; i++) {
                outputBuffer[i] = buffer[framesRead - 1 - i];
            }

            writer.writeSamples(outputBuffer, framesRead);
            framesProcessed += framesRead;
            remaining -= framesRead;
            postProgress((float)framesProcessed / (float)totalFrames * 100.0F);
        }
        writer.finishFile();
        reader.close();
    }

    /**
     * Passes samples through unchanged; only the header is rebuilt by WavWriter.
     */
    private void copyAudio() throws IOException {
        WavReader reader = new WavReader(inputFile);
        WavWriter writer = new WavWriter(reader.getSampleRate(), reader.getChannels(), reader.getBitsPerSample(), outputFile);

        int totalFrames = reader.getFrameCount();

        float[] buffer = new float[8000];
        int framesProcessed = 0;
        int framesRead;
        while((framesRead = reader.readFrames(buffer, 0, buffer.length)) > 0 && !cancelled) {
            writer.writeSamples(buffer, framesRead);
            framesProcessed += framesRead;
            postProgress((float)framesProcessed / (float)totalFrames * 100.0F);
        }
        writer.finishFile();
        reader.close();
    }

    /**
     * Alternates untouched stretches of chopIntervalMs with stretches of chopTimeMs scaled to 20
     * percent volume; the counters and the chopping mode carry across block boundaries.
     */
    private void applyChop(int chopIntervalMs, int chopTimeMs) throws IOException {
        WavReader reader = new WavReader(inputFile);
        WavWriter writer = new WavWriter(reader.getSampleRate(), reader.getChannels(), reader.getBitsPerSample(), outputFile);

        int totalFrames = reader.getFrameCount();
        int framesProcessed = 0;
        int framesRead;
        float[] buffer = new float[8000];
        int intervalCounter = 0;
        int chopCounter = 0;
        boolean chopping = false;

        // At 44100 Hz, 20 ms gives 882 samples and 40 ms gives 1764.
        int intervalSamples = (int)(reader.getSampleRate() * chopIntervalMs / 1000.0F);
        int chopSamples = (int)(reader.getSampleRate() * chopTimeMs / 1000.0f);

        while((framesRead = reader.readFrames(buffer, 0, buffer.length)) > 0 && !cancelled) {
            for(int i = 0; i < framesRead; i++) {
                if(chopping) {
                    if(chopCounter < chopSamples) {
                        buffer[i] = buffer[i] * 0.2f;
                        chopCounter++;
                    } else {
                        chopping = false;
                        chopCounter = 0;
                    }
                } else {
                    intervalCounter++;
                    // The counter is incremented before this test, so an intervalSamples of 0
                    // never starts a chop.
                    if(intervalCounter == intervalSamples) {
                        intervalCounter = 0;
                        chopping = true;
                    }
                }
            }
            writer.writeSamples(buffer, framesRead);
            framesProcessed += framesRead;
            postProgress((float)framesProcessed / (float)totalFrames * 100.0F);
        }
        writer.finishFile();
        reader.close();
    }
}
