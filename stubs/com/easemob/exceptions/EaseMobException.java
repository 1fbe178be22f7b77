/*
 * Stands in for the Easemob IM SDK's com.easemob.exceptions.EaseMobException (the SDK and its server can't be had).
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
