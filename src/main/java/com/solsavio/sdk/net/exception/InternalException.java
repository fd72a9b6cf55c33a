/*
 * Checked exception whose every constructor sets the inherited userException flag to false after
 * the superclass constructor has run. Each overridden Throwable method only delegates to the
 * superclass, so its stack-trace, cause and message behaviour is exactly that of Exception.
 */
package com.solsavio.sdk.net.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 内部异常
 * 不应该让用户直接捕获
 */
public class InternalException extends BaseException {

	public InternalException(){
		super();
		// A new object's boolean flag is already false; setting it here makes each constructor
		// state the flag explicitly.
		this.setUserException(false);
	}

	public InternalException(String detailMessage, Throwable e) {
		super(detailMessage, e);
		this.setUserException(false);
	}


	public InternalException(String detailMessage) {
		super(detailMessage);
		this.setUserException(false);
	}

	public InternalException(Throwable e) {
		super(e);
		this.setUserException(false);
	}

	@Override
	public Throwable fillInStackTrace() {
		return super.fillInStackTrace();
	}

	@Override
	public Throwable getCause() {
		return super.getCause();
	}

	@Override
	public String getLocalizedMessage() {
		return super.getLocalizedMessage();
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}

	@Override
	public StackTraceElement[] getStackTrace() {
		return super.getStackTrace();
	}

	@Override
	public Throwable initCause(Throwable e) {
		return super.initCause(e);
	}

	@Override
	public void printStackTrace() {
		super.printStackTrace();
	}

	@Override
	public void printStackTrace(PrintStream stream) {
		super.printStackTrace(stream);
	}

	@Override
	public void printStackTrace(PrintWriter writer) {
		super.printStackTrace(writer);
	}

	@Override
	public void setStackTrace(StackTraceElement[] elements) {
		super.setStackTrace(elements);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
