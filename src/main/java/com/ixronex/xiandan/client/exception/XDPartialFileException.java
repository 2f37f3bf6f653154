/*
 * Carries no message or cause, only a byte count, which the thrower passes in and which is exposed
 * as the public bytesTransferred field.
 */
package com.ixronex.xiandan.client.exception;

public class XDPartialFileException extends XDException {
	private static final long serialVersionUID = 2L;

	public final long bytesTransferred;

	public XDPartialFileException(long bytesTransferred) {
		super();
		this.bytesTransferred = bytesTransferred;
	}
}
