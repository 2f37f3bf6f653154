/*
 * Checks how the app's API client builds a form post and turns error answers into exceptions. The
 * first test signs in through XDTestBase and updates the profile with null fields. The second test
 * points the same client at an unknown token, then at a local HttpServer that sends short or
 * unparsable bodies. It switches the xd.server property for that and restores it in finally, so
 * later tests reach the backend again.
 */
package com.ixronex.xiandan.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.ixronex.xiandan.XDTestBase;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.exception.XDParseException;
import com.ixronex.xiandan.client.exception.XDPartialFileException;
import com.ixronex.xiandan.client.exception.XDUnlinkedException;
import com.ixronex.xiandan.client.internal.InternalAPI;
import com.ixronex.xiandan.client.internal.InternalAuthSession;
import com.ixronex.xiandan.manager.ApiManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * RESTUtility's rules and error paths as XDAPI meets them.
 */
public class RESTUtilityTest extends XDTestBase {

    @Test
    public void postLeavesOutNullValues() throws Exception {
        signIn("13900000011", "阿明");
        InternalAPI<InternalAuthSession> api = ApiManager.getInstance().api;
        // a form body; a null value is left out, so the company stays
        Account account = api.updateProfile("阿强", null, null);
        assertEquals("阿强", account.nick);
        assertEquals("闲蛋科技", account.company);
    }

    @Test
    public void errorAnswersRaiseTheirExceptions() throws Exception {
        InternalAPI<InternalAuthSession> api = ApiManager.getInstance().api;
        // 401 for a token the server no longer knows
        api.getSession().setOAuth2AccessToken("0123456789abcdef");
        assertThrows(XDUnlinkedException.class, api::account);

        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "<html>维护中</html>".getBytes(StandardCharsets.UTF_8);
            // the package URL promises more bytes than it sends
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().endsWith(".apk") ? 100 : body.length);
            // closing a short body throws, and the server drops the connection
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        other.start();
        String url = "http://127.0.0.1:" + other.getAddress().getPort();
        String backend = System.getProperty("xd.server");
        try {
            XDPartialFileException partial = assertThrows(XDPartialFileException.class,
                    () -> api.getFile(url + "/app.apk", new ByteArrayOutputStream(), null));
            // Exactly the 22 body bytes arrived before the connection dropped.
            assertEquals(22, partial.bytesTransferred);
            // The client's backend calls now reach this server, whose HTML answer cannot be parsed
            // as the account.
            System.setProperty("xd.server", url);
            assertThrows(XDParseException.class, api::account);
        } finally {
            System.setProperty("xd.server", backend);
            other.stop(0);
        }
    }
}
