package com.ixronex.xiandan.client.session;

/**
 * The app's client id and secret, sent on login.
 */
public final class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
