package com.zenrofen.robotvoice;

/**
 * Catching WavWriteException also catches these format validation failures.
 */
public class WavParamException extends WavWriteException {
    final WavWriter writer2;

    public WavParamException(WavWriter writer, String msg) {
        super(writer, msg);
        writer2 = writer;
    }
}
