package com.zenrofen.robotvoice;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Reads PCM samples from a RIFF/WAVE file. The format fields are filled from the 'fmt ' chunk and
 * the data bounds from the 'data' chunk.
 */
public class WavReader {
    private int channels;
    private int sampleRate;
    private int bitsPerSample;
    private int byteRate;
    private int blockAlign;
    private int audioFormat;
    private int dataSize;
    private int frameCount;

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    /**
     * Stays ERROR until readHeader reaches the 'data' chunk. In any other state seekFrame and
     * readFrames return -1 and close returns false.
     */
    private ReaderState state = ReaderState.ERROR;

    private RandomAccessFile file;
    private int framePosition = 0;
    private long dataStart = 0L;

    /**
     * Checks the 12-byte RIFF/WAVE preamble and throws WavReadException when either tag is wrong.
     */
    public WavReader(File wavFile) throws IOException {
        file = new RandomAccessFile(wavFile, "r");
        // The file is closed again when the preamble or the chunks are invalid, since no caller
        // gets a reader to close.
        try {
            ByteBuffer buffer = ByteBuffer.allocate(12);
            file.getChannel().read(buffer);
            buffer.position(0);
            // Tags are compared as big-endian ints so the four ASCII bytes match in file order.
            buffer.order(ByteOrder.BIG_ENDIAN);
            int header = buffer.getInt();
            if(header != 0x52494646)
                throw new WavReadException(this, "RIFF hdr not found!");
            // The RIFF size field is little-endian and is skipped; chunk sizes drive the parsing
            // instead.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.getInt();
            buffer.order(ByteOrder.BIG_ENDIAN);
            header = buffer.getInt();
            if(header != 0x57415645)
                throw new WavReadException(this, "WAVE hdr not found!");

            // After this the file position is the first byte of sample data.
            if(readHeader()) {
                state = ReaderState.FILE_OPEN;
            }
        } catch (IOException | RuntimeException e) {
            file.close();
            throw e;
        }
    }

    public int getFrameCount() {
        return frameCount;
    }

    /**
     * Returns the previous frame position, or -1 when not open.
     */
    public int seekFrame(int pos) throws IOException {
        int result = -1;
        if(state != ReaderState.FILE_OPEN)
            return result;

        result = framePosition;
        // Byte offset is dataStart + blockAlign * pos. For 16-bit stereo, blockAlign is 4, so pos
        // 100 lands at dataStart + 400.
        file.seek(dataStart + blockAlign * pos);
        framePosition = pos;
        return result;
    }

    /**
     * Decodes whole samples into buffer from outputOffset on and returns how many were decoded. A
     * short read near the end returns a smaller count, and callers loop while the count is
     * positive.
     */
    public int readFrames(float[] buffer, int outputOffset, int count) throws IOException {
        int result = -1;
        if(state != ReaderState.FILE_OPEN)
            return result;

        // One slot per requested sample, but no more than the data chunk has left, so chunks after
        // it are not decoded as audio. For 16 bits and count 1000 this is 2000 bytes.
        ByteBuffer inputBuffer = ByteBuffer.allocate((int)Math.max(0, Math.min((bitsPerSample / 8) * count,
                dataStart + dataSize - file.getFilePointer())));
        int bytesRead = file.getChannel().read(inputBuffer);
        // rewind before decoding the bytes just read
        inputBuffer.position(0);
        inputBuffer.order(ByteOrder.LITTLE_ENDIAN);

        result = bytesRead / (bitsPerSample / 8);
        if(bitsPerSample == 8) {
            for(int i = outputOffset; i < outputOffset + result; i++) {
                // 8-bit samples are unsigned with silence at 128, so 128 maps to 0 and 255 to 1.0.
                buffer[i] = (float)((inputBuffer.get() & 0xFF) - 128) / 127.0f;
            }
        } else if(bitsPerSample == 16) {
            for(int i = outputOffset; i < outputOffset + result; i++) {
                // Scaled by 32767, so -32768 maps just below -1.0.
                buffer[i] = (float)inputBuffer.getShort() / 32767.0f;
            }
        }
        // Counted in frames, so a stereo read of 2000 samples advances 1000 frames.
        framePosition += result / channels;

        return result;
    }

    /**
     * Only an open reader closes; a second call returns false.
     */
    public boolean close() throws IOException {
        boolean result = false;

        if(state != ReaderState.FILE_OPEN)
            return result;

        result = true;
        file.close();
        state = ReaderState.FILE_CLOSED;

        return result;
    }

    /**
     * Walks 8-byte id/size chunk headers until 'data' is found and skips unknown chunks. Returns
     * true whenever it returns normally.
     */
    private boolean readHeader() throws IOException {
        boolean result = true;

        ByteBuffer buffer = ByteBuffer.allocate(8);
        FileChannel channel = file.getChannel();

        try {
            // The loop ends when fewer than 8 header bytes remain.
            while (channel.read(buffer) == buffer.capacity()) {
                buffer.position(0);
                buffer.order(ByteOrder.BIG_ENDIAN);
                int chunk_id = buffer.getInt();
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                int chunk_size = buffer.getInt();

                if(chunk_id == 0x666d7420) {
                    // 16 bytes are enough to get all info
                    ByteBuffer formatBlock = ByteBuffer.allocate(chunk_size);
                    // The whole chunk is read, so any bytes past the first 16 are consumed and the
                    // next header is read from the right place. A chunk shorter than 16 bytes
                    // underflows below.
                    channel.read(formatBlock);
                    formatBlock.position(0);
                    formatBlock.order(ByteOrder.LITTLE_ENDIAN);

                    audioFormat = formatBlock.getShort();
                    channels = formatBlock.getShort();
                    sampleRate = formatBlock.getInt();
                    byteRate = formatBlock.getInt();
                    blockAlign = formatBlock.getShort();
                    bitsPerSample = formatBlock.getShort();

                    if(audioFormat != 1) {
                        throw new WavReadException(this, "Currently only PCM samples are supported!");
                    }
                } else if(chunk_id == 0x64617461) {
                    // break when we have the data block started
                    result = true;
                    dataSize = chunk_size;
                    // 'fmt ' must come first; otherwise channels is 0 and the division throws
                    // ArithmeticException. Example: 32000 bytes, stereo, 16 bits gives 32000 / 4 =
                    // 8000.
                    frameCount = dataSize / (channels * (bitsPerSample / 8));
                    // Remembered so seekFrame can address frames from the start of the sample
                    // bytes.
                    dataStart = file.getFilePointer();
                    break;
                } else {
                    // The channel shares this file position, so the next read starts at the
                    // following chunk header, after the pad byte of an odd-sized chunk.
                    file.seek(file.getFilePointer() + chunk_size + (chunk_size & 1));
                }

                // Without this reset the full buffer would read 0 bytes and end the loop.
                buffer.position(0);
            }
        } catch (BufferUnderflowException e) {
            // A too-short 'fmt ' chunk ends up here as well.
            throw new WavReadException(this, "Can't find fmt and data chunks, invalid WAVE file format!");
        }

        return result;
    }
}
