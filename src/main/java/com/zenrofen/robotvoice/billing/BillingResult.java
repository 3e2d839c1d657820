/*
 * Pairs a numeric response code with a message. Callers branch on isSuccess or isFailure rather
 * than comparing codes themselves.
 */
package com.zenrofen.robotvoice.billing;

/**
 * The outcome of a billing operation: a response code, 0 for success, and a message.
 */
public class BillingResult {
    int response;
    String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        // Only 0 counts as success; every other code, negatives included, is a failure.
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
