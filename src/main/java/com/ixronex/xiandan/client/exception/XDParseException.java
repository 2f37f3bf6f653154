package com.ixronex.xiandan.client.exception;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Indicates that this SDK was not able to parse some data.
 */
public class XDParseException extends XDException {
	private static final long serialVersionUID = 1L;

	public XDParseException(BufferedReader reader) {
		super("failed to parse: " + stringifyBody(reader));
	}

	/**
	 * Best effort for creating a string, given a reader.
	 *
	 * Contract: it will not raise an exception.  It is safe to call
	 * without worrying about nulls or malformed data.
	 */
	public static String stringifyBody(BufferedReader reader) {
		try {
			if (reader != null) {
				// reset() rewinds to an earlier mark so the whole body can be read again; if it
				// fails, reading continues from the current position.
				reader.reset();
			}
		} catch (IOException e) {
			// Suppress this and try to make best effort
		}

		StringBuffer result = new StringBuffer();
		String inputLine;
		try {
			if (reader != null) {
				while ((inputLine = reader.readLine()) != null) {
					// Lines are joined with no separator, so line breaks in the body are lost.
					result.append(inputLine);
				}
			}
		} catch (IOException e) {}

		// Suppress exception and return whatever we were able to read

		return result.toString();
	}

	public XDParseException(String message) {
		super(message);
	}
}
