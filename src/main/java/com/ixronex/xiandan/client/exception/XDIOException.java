/*
 * I/O failure in the client, carrying either an underlying IOException as its cause or a plain
 * message.
 */
package com.ixronex.xiandan.client.exception;

import java.io.IOException;

public class XDIOException extends XDException {
	private static final long serialVersionUID = 2L;

	public XDIOException(IOException cause) {
		super(cause);
	}

	public XDIOException(String message) {
		super(message);
	}
}
