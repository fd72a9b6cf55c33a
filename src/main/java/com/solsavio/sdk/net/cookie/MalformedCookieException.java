/*
 * An EnhancedIOException subtype whose constructors all pass their arguments unchanged to the
 * matching parent constructor, and whose getCode replaces the parent's UNSPECIFIED code with
 * SBCL_0000.
 */
package com.solsavio.sdk.net.cookie;

import com.solsavio.sdk.net.EnhancedIOException;

public class MalformedCookieException extends EnhancedIOException {

	public MalformedCookieException() {
		super();
	}

	public MalformedCookieException(String message) {
		super(message);
	}

	public MalformedCookieException(Exception cause) {
		super(cause);
	}

	public MalformedCookieException(String message, Exception cause) {
		super(message, cause);
	}

	public MalformedCookieException(String message, Exception cause, String prefix, Object appendix, String messages) {
		super(message, cause, prefix, appendix, messages);
	}

	public MalformedCookieException(String message, Object appendix, String messages) {
		super(message, appendix, messages);
	}

	public MalformedCookieException(String message, String prefix, Object appendix, String messages) {
		super(message, prefix, appendix, messages);
	}

	/** Falls back to this exception's own code when the parent reports none. */
	@Override
	public String getCode() {
		// The parent's code must be non-null, because equals is called on it directly; any value
		// other than UNSPECIFIED is returned as is, for example "X1" stays "X1".
		return super.getCode().equals("UNSPECIFIED") ? "SBCL_0000" : super.getCode();
	}
}
