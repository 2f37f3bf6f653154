package com.ixronex.xiandan.client.session;

import org.apache.http.HttpRequest;

/**
 * What XDAPI and RESTUtility need from a session: the server address, the app key pair and the
 * headers put on each request.
 */
public interface Session {

    /**
     * Base URL of the server, without a trailing slash.
     */
    public String getAPIServer();

    public AppKeyPair getAppKeyPair();

    /**
     * Adds the access token and the client headers to an API request.
     */
    public void sign(HttpRequest request);

    /**
     * Adds the headers of a login request.
     */
    public void signAuth(HttpRequest request);
}
