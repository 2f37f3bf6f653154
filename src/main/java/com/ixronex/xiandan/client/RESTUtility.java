package com.ixronex.xiandan.client;

import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.exception.XDIOException;
import com.ixronex.xiandan.client.exception.XDParseException;
import com.ixronex.xiandan.client.exception.XDSSLException;
import com.ixronex.xiandan.client.exception.XDUnlinkedException;
import com.ixronex.xiandan.client.session.Session;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * HTTP helpers for XDAPI: builds and signs requests, runs them and parses JSON replies. Params are
 * flat arrays of alternating name and value; a pair whose value is null is left out.
 */
public class RESTUtility {

    private RESTUtility() {
    }

    public enum RequestMethod {
        GET, POST
    }

    private static final int CONNECT_TIMEOUT_MS = 20000;
    private static final int SOCKET_TIMEOUT_MS = 30000;
    // Bytes of a JSON body kept for the message of a parse error.
    private static final int MARK_LIMIT = 16 * 1024;

    private static HttpClient sClient;

    /**
     * One client for the whole app. Thumbnail downloads run side by side with API calls, so more
     * than the default two connections per host are allowed.
     *
     * Only plain http is registered: the framework jar carries older copies of some
     * org.apache.http.conn.ssl classes, and HttpClient's own SSL socket factory fails to load next
     * to them.
     */
    private static synchronized HttpClient getClient() {
        if (sClient == null) {
            Registry<ConnectionSocketFactory> registry = RegistryBuilder
                    .<ConnectionSocketFactory> create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build();
            PoolingHttpClientConnectionManager connManager =
                    new PoolingHttpClientConnectionManager(registry);
            connManager.setDefaultMaxPerRoute(20);
            connManager.setMaxTotal(40);
            RequestConfig config = RequestConfig.custom()
                    .setConnectTimeout(CONNECT_TIMEOUT_MS)
                    .setSocketTimeout(SOCKET_TIMEOUT_MS)
                    .build();
            sClient = HttpClients.custom()
                    .setConnectionManager(connManager)
                    .setDefaultRequestConfig(config)
                    .build();
        }
        return sClient;
    }

    /**
     * Calls host/path and returns the parsed JSON body (a Map for every API call).
     */
    public static Object request(RequestMethod method, String host, String path,
            String[] params, Session session) throws XDException {
        XDAPI.RequestAndResponse rr = streamRequest(method, buildURL(host, path, null),
                params, session);
        return parseAsJSON(rr.response);
    }

    /**
     * Signs and runs a request on an absolute URL. GET params go into the query string, POST
     * params into a UTF-8 form body. The response body is left unread for the caller.
     */
    public static XDAPI.RequestAndResponse streamRequest(RequestMethod method, String url,
            String[] params, Session session) throws XDException {
        HttpUriRequest req;
        if (method == RequestMethod.GET) {
            req = new HttpGet(appendQuery(url, params));
        } else {
            HttpPost post = new HttpPost(url);
            try {
                post.setEntity(new UrlEncodedFormEntity(toPairs(params), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new XDException(e);
            }
            req = post;
        }
        session.sign(req);
        HttpResponse response = execute(session, req);
        return new XDAPI.RequestAndResponse(req, response);
    }

    /**
     * host + "/" + path, plus a query string for non-null params.
     */
    public static String buildURL(String host, String path, String[] params) {
        return appendQuery(host + "/" + path, params);
    }

    /**
     * Runs an already signed request. Only status 200 is returned: 401 throws
     * XDUnlinkedException, any other status XDIOException. Network failures throw XDIOException
     * (XDSSLException for SSL).
     */
    public static HttpResponse execute(Session session, HttpUriRequest req) throws XDException {
        HttpResponse response;
        try {
            response = getClient().execute(req);
        } catch (SSLException e) {
            throw new XDSSLException(e);
        } catch (IOException e) {
            throw new XDIOException(e);
        }
        int code = response.getStatusLine().getStatusCode();
        if (code != 200) {
            // The body is dropped so the connection goes back to the pool.
            EntityUtils.consumeQuietly(response.getEntity());
            if (code == 401) {
                throw new XDUnlinkedException("HTTP 401 " + req.getURI());
            }
            throw new XDIOException("HTTP " + code + " " + req.getURI());
        }
        return response;
    }

    /**
     * Reads the whole body as UTF-8 JSON. Objects come back as Map, arrays as JSONArray. A body
     * that is missing or not JSON throws XDParseException.
     */
    public static Object parseAsJSON(HttpResponse response) throws XDException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new XDParseException("No body in response");
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"),
                    MARK_LIMIT);
            reader.mark(MARK_LIMIT);
            return new JSONParser().parse(reader);
        } catch (ParseException e) {
            throw new XDParseException(reader);
        } catch (IOException e) {
            throw new XDIOException(e);
        } finally {
            // Closing the content stream after the end of the body releases the connection.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 0 when the key is missing or its value is not a number or numeric string.
     */
    public static int getFromMapAsInt(Map<String, Object> map, String name) {
        return (int) getFromMapAsLong(map, name);
    }

    /**
     * Accepts Long, Double and numeric strings ("12", "12.50" gives 12). 0 otherwise.
     */
    public static long getFromMapAsLong(Map<String, Object> map, String name) {
        Object val = map.get(name);
        if (val instanceof Number) {
            return ((Number) val).longValue();
        }
        if (val instanceof String) {
            String s = ((String) val).trim();
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(s);
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Accepts a JSON boolean or the string "true". false when the key is missing.
     */
    public static boolean getFromMapAsBoolean(Map<String, Object> map, String name) {
        Object val = map.get(name);
        if (val instanceof Boolean) {
            return ((Boolean) val).booleanValue();
        }
        if (val instanceof String) {
            return Boolean.parseBoolean((String) val);
        }
        return false;
    }

    /**
     * A path may already hold a query ("deals/pub/?object_type=1"), so params then follow an "&".
     */
    private static String appendQuery(String url, String[] params) {
        String query = URLEncodedUtils.format(toPairs(params), "UTF-8");
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static List<NameValuePair> toPairs(String[] params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (params[i + 1] != null) {
                    pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
                }
            }
        }
        return pairs;
    }
}
