// Stand-in for the AVOS Cloud SDK's AVException: the error handed to a SaveCallback.
package com.avos.avoscloud;

public class AVException extends Exception {
    private static final long serialVersionUID = 1L;

    public AVException(String message, Throwable cause) {
        super(message, cause);
    }
}
