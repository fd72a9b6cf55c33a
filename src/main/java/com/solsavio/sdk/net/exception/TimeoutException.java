package com.solsavio.sdk.net.exception;

/** The server did not answer in time (state 408). */
public class TimeoutException extends InternalException {

	/**
	 * This is not java.util.concurrent.TimeoutException. Imports must pick this package.
	 */
	public TimeoutException() {
		super();
	}
}
