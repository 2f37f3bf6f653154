/*
 * Root checked exception for the client layer; each other client exception here extends it,
 * holding a message, a cause, or both.
 */
package com.ixronex.xiandan.client.exception;

public class XDException extends Exception {
	private static final long serialVersionUID = 1L;

	protected XDException() {}

	public XDException(String detailMessage) {
		super(detailMessage);
	}
	public XDException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	public XDException(Throwable throwable) {
		super(throwable);
	}
}
