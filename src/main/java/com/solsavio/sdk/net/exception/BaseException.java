/*
 * Checked exception base that adds a userException flag to Exception; the flag is false until
 * setUserException changes it, and the four constructors only pass message and cause up to
 * Exception.
 */
package com.solsavio.sdk.net.exception;

public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;
	private boolean userException;

	public boolean isUserException() {
		return userException;
	}

	public void setUserException(boolean userException) {
		this.userException = userException;
	}

	public BaseException(){

	}

	public BaseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}


	public BaseException(String detailMessage) {
		super(detailMessage);
	}

	public BaseException(Throwable throwable) {
		super(throwable);
	}

}
