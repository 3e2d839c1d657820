/*
 * Checked exception carrying only a message.
 */
package com.zenrofen.robotvoice;

public class ProcessingException extends Exception {
    public ProcessingException(String message) {
        super(message);
    }
}
