package com.ixronex.xiandan.client.session;

import org.apache.http.HttpRequest;

/**
 * Keeps the app key pair, the access token and the client identity (channel, version, device id)
 * sent as headers.
 */
public abstract class AbstractSession implements Session {

    private final AppKeyPair appKeyPair;
    private String oauth2AccessToken;

    protected String channelId;
    protected String version;
    protected String deviceId;

    public AbstractSession(AppKeyPair appKeyPair) {
        this(appKeyPair, null);
    }

    public AbstractSession(AppKeyPair appKeyPair, String oauth2AccessToken) {
        this.appKeyPair = appKeyPair;
        this.oauth2AccessToken = oauth2AccessToken;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The server address is the one setting "xd.server" (a system property).
     */
    @Override
    public String getAPIServer() {
        return System.getProperty("xd.server", "http://127.0.0.1:8000");
    }

    @Override
    public AppKeyPair getAppKeyPair() {
        return appKeyPair;
    }

    public void setOAuth2AccessToken(String oauth2AccessToken) {
        this.oauth2AccessToken = oauth2AccessToken;
    }

    public boolean isLinked() {
        return oauth2AccessToken != null;
    }

    public void unlink() {
        oauth2AccessToken = null;
    }

    /**
     * Without a token (not logged in yet) no Authorization header is sent.
     */
    @Override
    public void sign(HttpRequest request) {
        if (oauth2AccessToken != null) {
            request.addHeader("Authorization", "Bearer " + oauth2AccessToken);
        }
        addClientHeaders(request);
    }

    private void addClientHeaders(HttpRequest request) {
        request.addHeader("platform", "android");
        request.addHeader("channel", channelId);
        request.addHeader("version", version);
        request.addHeader("device_id", deviceId);
    }
}
