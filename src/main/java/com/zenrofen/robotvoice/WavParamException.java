/*
 * Thrown by WavWriter when the sample rate, channel count or bit depth is unsupported.
 */
package com.zenrofen.robotvoice;

public class WavParamException extends WavWriteException {
    public WavParamException(WavWriter writer, String msg) {
        super(writer, msg);
    }
}
