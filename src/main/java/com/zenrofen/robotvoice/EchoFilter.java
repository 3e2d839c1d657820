package com.zenrofen.robotvoice;

/**
 * Feedback echo across successive blocks. The last delay's worth of output is kept between calls.
 */
public class EchoFilter {
    private int delayMs;
    private float[] buffer;
    private float decay;
    private int bufferLength;
    private int sampleRate;

    public EchoFilter(int delayMs, float decay, int sampleRate) {
        this.delayMs = delayMs;
        this.sampleRate = sampleRate;
        this.decay = decay;
        // preparing the buffer
        allocateBuffer(this.sampleRate);
    }

    public int getDelaySamples() {
        // 250 ms at 22050 Hz gives 5512 samples.
        return (int)(delayMs * sampleRate / 1000.0F);
    }

    private void allocateBuffer(int rate) {
        bufferLength = (int)(delayMs * rate / 1000.0F);
        buffer = new float[bufferLength];
        for(int i = 0; i < bufferLength; i++) {
            buffer[i] = 0.0F;
        }
    }

    /**
     * Feedback reads processed samples, so echoes of echoes build up. length must not exceed input
     * or output.
     */
    public void process(float[] input, float[] output, int length) {

        // prepare both source signal and feedback. We need a copy of the buffer to avoid corrupting it before
        // because operation is going to cause feedback, otherwise it doesn't really make sense.
        float[] working = new float[bufferLength + length];

        // preparing full set of data to process
        for(int i = 0; i< bufferLength; i++) {
            working[i] = buffer[i];
        }

        for(int i = bufferLength; i < bufferLength + length; i++) {
            working[i]= input[i - bufferLength];
        }

        // Loop body being executed only for the input part of resulting signal.
        for(int i = 0; i < length; i++) {
            // filtering the signal with echo
            working[i + bufferLength] = working[i + bufferLength] + working[i] * decay;
            // Clamped to ±0.999 so the writer's scaling by 127 or 32767 stays in range.
            if(working[i + bufferLength] >= 1.0F) {
                working[i + bufferLength] = 0.999F;
            } else if(working[i + bufferLength] <= -1.0F) {
                working[i + bufferLength] = -0.999F;
            }
        }

        for(int i = 0; i < length; i++) {
            output[i] = working[i + bufferLength];
        }

        // the history becomes its own tail followed by this block's output; a block shorter than the
        // buffer keeps the newest part of the old history in front of it
        if(length > 0) {
            for(int i = 0; i < bufferLength; i++) {
                // With length = bufferLength = 5512, the history becomes working[5512..11023],
                // which is this whole output block.
                buffer[i] = working[i + length];
            }
        }
    }
}
