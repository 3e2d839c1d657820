/*
 * Unchecked exception BillingManager throws when its activity lacks OnPurchaseListener.
 */
package com.zenrofen.robotvoice;

public class ListenerNotImplementedException extends RuntimeException {

	public ListenerNotImplementedException(String text) {
        super(text);
    }
}
