/*
 * Unchecked error from WavWriter, keeping the writer that raised it; subclassed for bad
 * parameters.
 */
package com.zenrofen.robotvoice;

public class WavWriteException extends RuntimeException {
    final WavWriter writer;

    public WavWriteException(WavWriter writer, String msg) {
        super(msg);
        this.writer = writer;
    }
}
