package com.ixronex.xiandan.client.exception;

/**
 * Error indicating that the auth session is unlinked.
 */
public class XDUnlinkedException extends XDException {
    private static final long serialVersionUID = 1L;

    /**
     * No message; use the string form to say more about the unlink.
     */
    public XDUnlinkedException() {
        super();
    }

    public XDUnlinkedException(String message) {
        super(message);
    }
}
