/*
 * Unchecked error for a malformed WAV file, keeping the reader that raised it.
 */
package com.zenrofen.robotvoice;

public class WavReadException extends RuntimeException {
    final WavReader reader;

    public WavReadException(WavReader reader, String msg) {
        super(msg);
        this.reader = reader;
    }
}
