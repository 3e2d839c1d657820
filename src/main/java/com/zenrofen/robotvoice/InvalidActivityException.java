/*
 * Unchecked exception thrown when a dialog is attached to an activity that lacks a required
 * listener.
 */
package com.zenrofen.robotvoice;

public class InvalidActivityException extends RuntimeException
{

	public InvalidActivityException(String message) 
	{
		super(message);
	}
}
