/*
 * Marker exception with no message or cause; its implicit constructor uses XDException's protected
 * no-argument one.
 */
package com.ixronex.xiandan.client.exception;

public class XDLocalStorageFullException extends XDException {

	private static final long serialVersionUID = 2L;
}
