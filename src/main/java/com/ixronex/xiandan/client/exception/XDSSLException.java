/*
 * I/O exception wrapping an SSLException as its cause, so code that catches XDIOException also
 * catches SSL failures.
 */
package com.ixronex.xiandan.client.exception;

import javax.net.ssl.SSLException;

public class XDSSLException extends XDIOException {

	private static final long serialVersionUID = 1L;

	public XDSSLException(SSLException cause) {
		super(cause);
	}
}
