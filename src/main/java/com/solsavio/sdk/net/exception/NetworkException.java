package com.solsavio.sdk.net.exception;

/** The server could not be reached or did not answer 200. */
public class NetworkException extends InternalException {

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
