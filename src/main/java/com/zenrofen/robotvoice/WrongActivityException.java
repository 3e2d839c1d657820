package com.zenrofen.robotvoice;

/**
 * Thrown by a dialog's onAttach() if the activity does not implement the required listener interface.
 */
public class WrongActivityException extends RuntimeException {

	/**
	 * Unchecked, so onAttach can throw it without declaring it.
	 */
	public WrongActivityException(String text) {
        super(text);
    }
}
