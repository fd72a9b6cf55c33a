package com.solsavio.sdk.net;

import java.io.IOException;

/**
 * An IOException with an error code. The longer constructors take the code as prefix and add the
 * extra text and the object it concerns to the message.
 */
public class EnhancedIOException extends IOException {

	/**
	 * Kept by the shorter constructors, and by the long ones when the prefix is null.
	 */
	private String code = "UNSPECIFIED";

	public EnhancedIOException() {
		super();
	}

	public EnhancedIOException(String message) {
		super(message);
	}

	public EnhancedIOException(Exception cause) {
		super(cause);
	}

	public EnhancedIOException(String message, Exception cause) {
		super(message, cause);
	}

	public EnhancedIOException(String message, Exception cause, String prefix, Object appendix, String messages) {
		// Null parts are left out. Example: "read failed", messages "timeout" and appendix 42 give
		// "read failed: timeout (42)".
		super(message + (messages != null ? ": " + messages : "") + (appendix != null ? " (" + appendix + ")" : ""), cause);
		if (prefix != null) {
			code = prefix;
		}
	}

	public EnhancedIOException(String message, Object appendix, String messages) {
		// No prefix is passed, so getCode() stays "UNSPECIFIED".
		this(message, null, null, appendix, messages);
	}

	public EnhancedIOException(String message, String prefix, Object appendix, String messages) {
		this(message, null, prefix, appendix, messages);
	}

	public String getCode() {
		return code;
	}
}
