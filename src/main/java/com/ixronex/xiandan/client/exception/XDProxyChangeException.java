/*
 * I/O exception with a fixed message asking the caller to repeat the request.
 */
package com.ixronex.xiandan.client.exception;

public class XDProxyChangeException extends XDIOException {
	public XDProxyChangeException() {
		super("Proxy may have been updated, try request again.");
	}
}
