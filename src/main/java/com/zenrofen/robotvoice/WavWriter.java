/*
 * Writes PCM WAV files in a fixed 44-byte header layout. The constructor validates the format,
 * truncates the file and reserves header space; writeSamples converts floats to 8- or 16-bit PCM
 * and appends them while dataSize counts the bytes; finishFile seeks back, writes the header with
 * the final sizes and closes the file. Calls must follow that order, and once the file is finished
 * further writes return false.
 */
package com.zenrofen.robotvoice;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavWriter {
    private int sampleRate;
    private int channels;
    private int bitsPerSample;
    private WriterState state = WriterState.ERROR;
    private int dataSize;
    private RandomAccessFile output;

    /**
     * Never returns false: an unsupported value throws WavParamException. Accepted rates are 8000,
     * 16000, 22050 and 44100 Hz.
     */
    private boolean validateFormat() {
        switch(sampleRate) {
            case 8000:
            case 22050:
            case 44100:
            case 16000:
                break;
            default:
                throw new WavParamException(this, "sampleFreq parameter must be 8000, 22050 or 44100!");
        }

        switch(channels) {
            case 1:
            case 2:
                break;
            default:
                throw new WavParamException(this, "channelCount parameter must be 1 (mono) or 2 (stereo)!");
        }

        switch(bitsPerSample) {
            case 8:
            case 16:
                break;
            default:
                throw new WavParamException(this, "bitsPerSample parameter must be 8 or 16 bit!");
        }
        return true;
    }

    /**
     * Validation runs before the file is opened, so bad parameters throw without creating or
     * truncating anything.
     */
    public WavWriter(int sampleFreq, int channelCount, int bitsPerSample, File file) throws IOException {
        this.sampleRate = sampleFreq;
        this.channels = channelCount;
        this.bitsPerSample = bitsPerSample;
        if(validateFormat()) {
            output = new RandomAccessFile(file, "rw");
            // start fresh file
            output.setLength(0L);

            // leave room for headers
            output.seek(44L);
            dataSize = 0;
            // Only this state lets writeBytes, writeSamples and finishFile act.
            state = WriterState.FILE_OPEN;
        }
    }

    /**
     * Header sizes come from dataSize: for 1000 mono 16-bit samples at 44100 Hz that is data 2000,
     * RIFF size 2036, byte rate 88200 and block align 2.
     */
    public boolean finishFile() throws IOException {
        boolean result = false;

        if(state != WriterState.FILE_OPEN) {
            // nothing to be done, really
            return result;
        }

        output.seek(0L);
        ByteBuffer buffer = ByteBuffer.allocate(44);
        buffer.order(ByteOrder.BIG_ENDIAN);
        // writing header
        buffer.putInt(0x52494646); // 'RIFF'
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after this field: 36 header bytes plus the data.
        buffer.putInt(dataSize + 36); // fileSize
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(0x57415645); // 'WAVE'
        // fmt chunk with information about sample format
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(0x666d7420); // 'fmt '
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(16); // fmt chunk size
        buffer.putShort((short)1); // audio format
        buffer.putShort((short)channels);
        buffer.putInt(sampleRate);
        buffer.putInt(sampleRate * channels * (bitsPerSample / 8)); // avg. byte rate
        buffer.putShort((short) (channels * (bitsPerSample / 8))); // block align
        buffer.putShort((short)bitsPerSample);
        // preparing for raw data
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putInt(0x64617461); // 'data'
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(dataSize);
        buffer.position(0);
        output.write(buffer.array());
        // Closing here means a writer cannot be reused; later calls see FILE_CLOSED and do
        // nothing.
        output.close();
        state = WriterState.FILE_CLOSED;
        result = true;

        return result;
    }

    /**
     * count must not exceed data.length; dataSize grows by exactly the bytes written, so the
     * header matches the data.
     */
    public boolean writeBytes(byte[] data, int count) throws IOException {
        boolean result = false;

        if(state != WriterState.FILE_OPEN) {
            // should drop a message, really
            return result;
        }

        output.write(data, 0, count);
        dataSize += count;
        result = true;

        return result;
    }

    /**
     * Samples should stay within -1.0..1.0. The narrowing cast wraps larger values: 1.5 * 127 +
     * 128 = 318 becomes 62.
     */
    public boolean writeSamples(float[] data, int sampleCount) throws IOException {
        boolean result = false;

        if(state != WriterState.FILE_OPEN) {
            // should drop a message, really
            return result;
        }

        // Gotta have sample in bytes, of course
        ByteBuffer buffer =
                bitsPerSample == 8 ? ByteBuffer.allocate(sampleCount)
                                   : (
                                      bitsPerSample == 16 ? ByteBuffer.allocate(sampleCount * 2)
                                                            // never going to get there
                                                          : null
                                   );
        if(bitsPerSample == 8) {
            // 0.5 becomes 0.5 * 127 + 128 = 191.5, cast to a byte whose bits read back unsigned as
            // 191.
            for (int i = 0; i < sampleCount; i++) {
                // 8-bit samples are unsigned with silence at 128.
                buffer.put((byte) (data[i] * 127.0 + 128));
            }
        } else if(bitsPerSample == 16) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < sampleCount; i++) {
                // The cast truncates toward zero: 0.5 gives 16383 and -1.0 gives -32767.
                buffer.putShort((short) (data[i] * 32767.0));
            }
        } else {
            // no chance to try harder
            throw new WavWriteException(this, "Writing of anything other than 8 or 16 bits samples is not supported!");
        }

        // The capacity equals the bytes put, so the whole array is written.
        result = writeBytes(buffer.array(), buffer.capacity());

        return result;
    }
}
