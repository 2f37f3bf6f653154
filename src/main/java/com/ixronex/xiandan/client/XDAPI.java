/*
 * Exposes the app server's REST endpoints as typed Java methods bound to one Session, and streams
 * files and images from URLs. Almost every call method follows one path: it builds a flat String
 * array of alternating field names and values, passes it with an endpoint path and
 * session.getAPIServer() to RESTUtility.request, casts the result to a Map, and wraps that map in
 * a ResponseEntry whose status decides between building an entity object and throwing
 * XDIOException. For downloads, getThumbnailStream asks RESTUtility.streamRequest for a
 * request/response pair and wraps it in XDInputStream, which reads size and type from the headers
 * through XDFileInfo. copyStreamToOutput then drains that stream into a caller's OutputStream,
 * reporting progress, and closes both streams before aborting the request. The session is the only
 * state shared by all calls; it is fixed at construction and never replaced.
 */
package com.ixronex.xiandan.client;

import android.text.TextUtils;
import android.util.Log;

import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.client.entity.AccountInfo;
import com.ixronex.xiandan.client.entity.Album;
import com.ixronex.xiandan.client.entity.AliAccount;
import com.ixronex.xiandan.client.entity.AppUpdateInfo;
import com.ixronex.xiandan.client.entity.BuyEntry;
import com.ixronex.xiandan.client.entity.CateList;
import com.ixronex.xiandan.client.entity.CommentEntry;
import com.ixronex.xiandan.client.entity.ContactEntry;
import com.ixronex.xiandan.client.entity.Feed;
import com.ixronex.xiandan.client.entity.FeedDetailEntry;
import com.ixronex.xiandan.client.entity.FeedEntry;
import com.ixronex.xiandan.client.entity.FriendCircle;
import com.ixronex.xiandan.client.entity.GoodEntry;
import com.ixronex.xiandan.client.entity.GoodTradeEntry;
import com.ixronex.xiandan.client.entity.MyAddresses;
import com.ixronex.xiandan.client.entity.MyAlbums;
import com.ixronex.xiandan.client.entity.MyCircles;
import com.ixronex.xiandan.client.entity.MyCoupons;
import com.ixronex.xiandan.client.entity.MyFriendMap;
import com.ixronex.xiandan.client.entity.MyFriends;
import com.ixronex.xiandan.client.entity.MyGoods;
import com.ixronex.xiandan.client.entity.MySuggest;
import com.ixronex.xiandan.client.entity.NoticeEntry;
import com.ixronex.xiandan.client.entity.OrderEntry;
import com.ixronex.xiandan.client.entity.OrderListEntry;
import com.ixronex.xiandan.client.entity.PublicGood;
import com.ixronex.xiandan.client.entity.ResponseEntry;
import com.ixronex.xiandan.client.entity.TradeResult;
import com.ixronex.xiandan.client.entity.UserDataEntry;
import com.ixronex.xiandan.client.entity.UserList;
import com.ixronex.xiandan.client.entity.UserProfile;
import com.ixronex.xiandan.client.entity.VersionInfo;
import com.ixronex.xiandan.client.exception.XDException;
import com.ixronex.xiandan.client.exception.XDIOException;
import com.ixronex.xiandan.client.exception.XDLocalStorageFullException;
import com.ixronex.xiandan.client.exception.XDParseException;
import com.ixronex.xiandan.client.exception.XDPartialFileException;
import com.ixronex.xiandan.client.session.Session;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SyncFailedException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The session type is a type parameter so that getSession hands back the caller's concrete Session
 * subclass without a cast.
 */
public class XDAPI<SESS_T extends Session> {

	/**
	 * Log tag for most methods; a few methods (shareUser, attentionUser, friendFeed) log under
	 * their own literal tags, and checkAppUpdate also prints to standard output.
	 */
	private static final String TAG = XDAPI.class.getSimpleName();	
	
    public static final int VERSION = 1;

    /**
     * Set once in the constructor and never null. Every request takes its base server from
     * session.getAPIServer(), and the session itself is passed to RESTUtility with each call.
     */
    protected final SESS_T session;
   
    
    /**
     * Keeps the request next to its response so that a streaming reader can later call
     * request.abort() to end the transfer. The constructor is protected, so instances come from
     * code in this package, such as RESTUtility.streamRequest.
     */
    public static final class RequestAndResponse {
        public final HttpUriRequest request;
        public final HttpResponse response;

        /**
         * Both references are stored as given, with no null check.
         */
        protected RequestAndResponse(HttpUriRequest request,
                HttpResponse response) {
            this.request = request;
            this.response = response;
        }
    }

    /**
     * Size, MIME type and charset of a downloaded body, read once from the response. The
     * constructor is private, so only code inside XDAPI, in practice XDInputStream, can build one.
     */
    public static final class XDFileInfo {
        /**
         * Stays null when the response has no Content-Type header or its value is null.
         */
        private String mimeType = null;
        /**
         * Always non-negative once construction succeeds, because the constructor throws when
         * parsing yields -1.
         */
        private long fileSize = -1;
        /**
         * Only set when Content-Type carries a second ';' segment that contains '='.
         */
        private String charset = null;

        /**
         * Parses the size first and fails fast, so type parsing is never reached for a body of
         * unknown length. For "text/html; charset=UTF-8" the split on ';' gives ["text/html", "
         * charset=UTF-8"]; mimeType becomes "text/html", the second part splits on '=' into
         * ["charset", "UTF-8"], and charset becomes "UTF-8". For "image/png" there is one segment,
         * so charset stays null. Only the segment right after the first ';' is examined, whatever
         * its parameter name.
         */
        private XDFileInfo(HttpResponse response) throws XDException {
            this.fileSize = parseFileSize(response);
            // HttpEntity reports a negative length when the response has no usable Content-Length,
            // for example a chunked response. Such a response is rejected here with
            // XDParseException instead of producing an info object with an unknown size.
            if (this.fileSize == -1) {
                throw new XDParseException("Error determining file size.");
            }
            // getFirstHeader returns null when the header is absent, which the next check handles
            // by leaving mimeType and charset null.
            final Header contentTypeHeader = response
                    .getFirstHeader("Content-Type");
            if (contentTypeHeader != null) {
                final String contentVal = contentTypeHeader.getValue();
                if (contentVal != null) {
                    String[] splits = contentVal.split(";");
                    if (splits.length > 0) {
                        mimeType = splits[0].trim();
                    }
                    if (splits.length > 1) {
                        // The second segment is re-split on '='. A segment such as "charset" with
                        // no '=' yields a one-element array, so charset is not set.
                        splits = splits[1].split("=");
                        if (splits.length > 1) {
                            charset = splits[1].trim();
                        }
                    }
                }
            }
        }

        /**
         * Normalises any negative length, which means unknown, to -1, the one sentinel the
         * constructor tests. It calls getEntity() without a null check, so it relies on the caller
         * having checked the entity already; XDInputStream does this before building the info.
         */
        private static long parseFileSize(HttpResponse response) {
            final long contentLength = response.getEntity().getContentLength();
            return contentLength < 0 ? -1 : contentLength;
        }

        public final String getMimeType() {
            return mimeType;
        }

        public final long getFileSize() {
            return fileSize;
        }

        public final String getCharset() {
            return charset;
        }

    }

    /**
     * An InputStream over an HTTP response body; reads pass straight through FilterInputStream to
     * the entity's content stream. It owns the request it came from: closing this stream aborts
     * that request.
     */
    public static class XDInputStream extends FilterInputStream {
        private final HttpUriRequest request;
        private final XDFileInfo info;

        /**
         * Order matters: it checks the entity, opens its content, and only then parses the file
         * info, so a failed parse can still abort a request whose content was already opened.
         */
        public XDInputStream(HttpUriRequest request, HttpResponse response)
                throws XDException {
            // The content stream cannot be passed to super because the entity must be checked
            // first, so the inherited field 'in' is filled in a few lines later.
            super(null);
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new XDException("Didn't get entity from HttpResponse");
            }
            try {
                in = entity.getContent();
            } catch (IOException e) {
                // Wraps the IOException from getContent in XDIOException to keep the declared
                // XDException contract.
                throw new XDIOException(e);
            }
            this.request = request;
            try {
                // If the response has no usable length, the request is aborted before the
                // exception is rethrown, so a failed constructor does not leave the connection
                // held open.
                this.info = new XDFileInfo(response);
            } catch (XDException e) {
                request.abort();
                throw e;
            }
        }

        /**
         * Aborts the underlying request instead of closing 'in'. With HttpClient, abort ends the
         * transfer even when the body has not been fully read. copyStreamToOutput calls this in
         * its finally block, so one completed copy leaves the stream unusable.
         */
        @Override
        public void close() throws IOException {
            this.request.abort();
        }

        /**
         * Returns the info parsed at construction; it never changes afterwards.
         */
        public XDFileInfo getFileInfo() {
            return this.info;
        }

        /**
         * Copies the whole body into os in 4096-byte chunks through a BufferedOutputStream, then
         * flushes and, for file outputs, syncs to disk. The caller gives up ownership of os: it is
         * closed on every path, and so is this stream. Progress reports are throttled by
         * listener.progressInterval(). Because lastListened starts at 0, the first chunk always
         * triggers a report. With an interval of 500 ms, later reports come only once more than
         * 500 ms have passed since the previous one, so the final chunk may arrive without a
         * report.
         */
        public void copyStreamToOutput(OutputStream os,
                ProgressListener listener) throws XDIOException,
                XDPartialFileException, XDLocalStorageFullException {
            BufferedOutputStream bos = null;
            long totalRead = 0;
            long lastListened = 0;
            // The expected total comes from XDFileInfo, which never holds -1 after construction,
            // so the short-read check below always has a real length to compare against.
            long length = this.info.getFileSize();
            try {
                bos = new BufferedOutputStream(os);
                final byte buffer[] = new byte[4096];
                int read;
                // read(byte[]) goes through FilterInputStream to the entity content and returns -1
                // only at end of stream, which ends the loop. A zero-byte read simply loops again.
                while ((read = read(buffer)) >= 0) {
                    bos.write(buffer, 0, read);
                    totalRead += read;
                    if (listener != null) {
                        final long now = System.currentTimeMillis();
                        // A listener is optional. When one is given, it receives the running byte
                        // count and the declared length, for example onProgress(8192, 20000).
                        if (now - lastListened > listener.progressInterval()) {
                            lastListened = now;
                            listener.onProgress(totalRead, length);
                        }
                    }

                }
                // The stream ended before the declared Content-Length. With a length of 20000 and
                // a stream that stops after 12288 bytes, this throws
                // XDPartialFileException(12288). Extra bytes beyond the declared length are not
                // checked.
                if (length >= 0 && totalRead < length) {
                    throw new XDPartialFileException(totalRead);
                }
                // Flushes the buffer and then the caller's stream, so every byte reaches os before
                // the sync below.
                bos.flush();
                os.flush();
                // For a FileOutputStream, getFD().sync() forces the written data to the storage
                // device. A SyncFailedException is swallowed, so a copy that has fully written its
                // data is not reported as failed only because the sync could not be confirmed.
                try {
                    if (os instanceof FileOutputStream) {
                        ((FileOutputStream) os).getFD().sync();
                    }
                } catch (SyncFailedException e) {

                }
            } catch (IOException e) {
                // An IOException whose message starts with "No space", which is how a full disk is
                // usually reported, becomes XDLocalStorageFullException. Every other IOException
                // becomes XDPartialFileException carrying the bytes copied so far, so callers can
                // tell how much arrived.
                final String msg = e.getMessage();
                if (msg != null && msg.startsWith("No space")) {
                    throw new XDLocalStorageFullException();
                }
                throw new XDPartialFileException(totalRead);
            } finally {
                // Cleanup runs on success and on failure. Each close swallows its own IOException
                // so that the rest of the cleanup still runs and the exception already being
                // thrown, if any, is the one that propagates.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {

                    }
                }
                // BufferedOutputStream.close already closes os, so this is a second close of the
                // same stream, and any error from it is ignored.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {

                    }
                }
                try {
                    // Aborts the HTTP request, releasing the connection even when the copy stopped
                    // early.
                    close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * A null session is rejected here because every API method reads session.getAPIServer()
     * without a check of its own.
     */
    public XDAPI(SESS_T session) {
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null.");
        }
        this.session = session;
    }

    /**
     * Latitude and longitude travel as one "coords" field joined by a comma; lat 31.2 and lon
     * 121.5 give "31.2,121.5". Java's double-to-string conversion is used, so very small values
     * appear in exponent form, such as 1.0E-4. Only the response status is checked, and nothing is
     * returned.
     */
    public void updateCoords(double lat, double lon) throws XDException {
        // Parameters are a flat array of alternating names and values, here one pair: name
        // "coords", value "lat,lon".
        String [] paras ={"coords", lat + "," + lon};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "api/update_coords/", paras, session);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
        
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Succeeds only when status is true and the top-level "code" reads as 1. Either failure throws
     * the same XDIOException, so callers cannot tell which check failed.
     */
    public void saveExpress(String orderNo, String express, String expressNo) throws XDException {
        String [] paras ={"order_no", orderNo, "express", express, "express_no", expressNo};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/ensure_sent/", paras, session);
        Log.d(TAG, "saveExpress : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        int code = RESTUtility.getFromMapAsInt(requestResp, "code");
        if (response.status && code == 1) {
        
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Returns the whole address list after the change, taken from "addr_dicts", rather than only
     * the address that was set. Null content throws instead of returning an empty list.
     */
    public List<OrderEntry.Address> setDefaultlAddress(String addr_id) throws XDException {
        String [] paras ={"addr_id", addr_id};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/set_default_addr/", paras, session);
        Log.d(TAG, "setDefaultlAddress : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "addr_dicts");
        if (response.status && response.content != null) {
            MyAddresses addr = new MyAddresses(response.content);
            return addr.addresses;
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Like setDefaultlAddress, it returns the refreshed list from "addr_dicts", so callers can
     * replace their local list in one step.
     */
    public List<OrderEntry.Address> delAddress(String addr_id) throws XDException {
        String [] paras ={"addr_id", addr_id};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/del_address/", paras, session);
        Log.d(TAG, "delAddress : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "addr_dicts");
        if (response.status && response.content != null) {
            MyAddresses addr = new MyAddresses(response.content);
            return addr.addresses;
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The array pairs each value with its name, so listing user_addr before user_zipcode, unlike
     * the parameter order, does not matter. The result is built from "address_dict" and must be a
     * Map; any other type throws XDIOException rather than failing in a cast.
     */
    public OrderEntry.Address modifyAddress(String addr_id, String user_name, String user_phone, String user_zipcode, 
            String user_addr) throws XDException {
        String [] paras ={"addr_id", addr_id, "user_name", user_name, "user_phone", user_phone, "user_addr", user_addr,
                "user_zipcode", user_zipcode};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/update_address/", paras, session);
        Log.d(TAG, "modifyAddress : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "address_dict");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new OrderEntry.Address((Map<String, Object>) response.content);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Same shape as modifyAddress but with no addr_id, posting to the create endpoint. The
     * returned Address is built from the "address_dict" the server sends back.
     */
    public OrderEntry.Address saveAddress(String user_name, String user_phone, String user_zipcode, 
            String user_addr) throws XDException {
        String [] paras ={"user_name", user_name, "user_phone", user_phone, "user_addr", user_addr,
                "user_zipcode", user_zipcode};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/create_address/", paras, session);
        Log.d(TAG, "saveAddress : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "address_dict");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new OrderEntry.Address((Map<String, Object>) response.content);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * POST with no parameters; the session alone identifies the user's address list.
     */
    public List<OrderEntry.Address> addressList() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/address_list/", null, session);
        Log.d(TAG, "address_list : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "addr_dicts");
        if (response.status && response.content != null) {
            MyAddresses addr = new MyAddresses(response.content);
            return addr.addresses;
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * TextUtils.isEmpty treats both null and "" as empty, so in either case the coupon_id pair is
     * left out entirely rather than sent blank. Success needs status true and "code" equal to 1.
     * The OrderEntry is built from the whole response map, not from a nested key.
     */
    public OrderEntry payOrder(String coupon_id, String order_no) throws XDException {
        String [] paras = null;
        if (TextUtils.isEmpty(coupon_id)) {
            paras = new String[]{"order_no", order_no};
        } else {
            paras = new String[]{"coupon_id", coupon_id, "order_no", order_no};
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/do_pay/", paras, session);
        Log.d(TAG, "do_pay : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        int code = RESTUtility.getFromMapAsInt(requestResp, "code");
        if (response.status && code == 1) {
            return new OrderEntry(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Buyer-side cancellation; success needs status true and code 1. The same checks apply in
     * cancelSellOrder, which differs only in its endpoint.
     */
    public void cancelBuyOrder(String orderNo, String reason) throws XDException {
        String [] paras ={"order_no", orderNo, "reason", reason};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/buyer_cancel/", paras, session);
        Log.d(TAG, "cancelOrder : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        int code = RESTUtility.getFromMapAsInt(requestResp, "code");
        if (response.status && code == 1) {
        
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Seller-side counterpart of cancelBuyOrder, with the same two fields and the same code-1
     * check.
     */
    public void cancelSellOrder(String orderNo, String reason) throws XDException {
        String [] paras ={"order_no", orderNo, "reason", reason};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/seller_cancel/", paras, session);
        Log.d(TAG, "cancelSellOrder : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        int code = RESTUtility.getFromMapAsInt(requestResp, "code");
        if (response.status && code == 1) {
        
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Sends the order number, delivery details and an extra message. The parameters are logged
     * before the request and the response after it. Unlike payOrder, only status is checked, with
     * no code test, before an OrderEntry is built from the whole map.
     */
    public OrderEntry sureOrder(String orderNo,  String user_name, String user_phone, String user_addr,
            String user_zipcode, String bak_msg) throws XDException {
        String [] paras ={"order_no", orderNo, "user_name", user_name, "user_phone", user_phone,
                "user_addr", user_addr, "user_zipcode", user_zipcode, "bak_msg", bak_msg};
        // Arrays.toString renders the pairs in order, for example [order_no, 123, user_name, ...].
        Log.d(TAG, "sureOrder : " + Arrays.toString(paras));
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/ensure_order/", paras, session);
        Log.d(TAG, "sureOrder : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new OrderEntry(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Confirms receipt for one order; success needs status true and code 1. It logs under the
     * "sureOrder" label.
     */
    public void orderReive(String orderNo) throws XDException {
        String [] paras ={"order_no", orderNo};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/ensure_receive/", paras, session);
        Log.d(TAG, "sureOrder : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        int code = RESTUtility.getFromMapAsInt(requestResp, "code");
        if (response.status && code == 1) {
        
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The boolean is sent as the text "1" or "0". Only status is checked, and a false status
     * throws XDIOException("send error").
     */
    public void mobileCheck(boolean retry) throws XDException {
        String [] paras ={"retry", retry ? "1" : "0"};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/send_validate_cash/", paras, session);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
        
        } else {
            throw new XDIOException("send error");
        }
    }
    
    /**
     * Returns the amount from the top-level "price" string as a long. That needs status true, code
     * 1 and a non-null price; any other outcome falls through to the final XDIOException. A price
     * that is not a String causes a ClassCastException. A price left with no digits, or with
     * non-digit characters, makes Long.valueOf throw NumberFormatException.
     */
    public long checkMobile(String v_code, String token) throws XDException {
        String [] paras ={"v_code", v_code, "token", token};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/take_cash/", paras, session);
        Log.d(TAG, "checkMobile : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            int code = RESTUtility.getFromMapAsInt(requestResp, "code");
            if (code == 1) {
                String priceText = (String) requestResp.get("price");
                if (priceText != null) {
                    // only the integer part of the price is kept
                    int dotIndex = priceText.indexOf(".");
                    // For "12.50" the dot is at index 2, so substring(0, 2) gives "12", which
                    // becomes 12. For "30" there is no dot, and the text is parsed as it is.
                    if (dotIndex >= 0) {
                        priceText = priceText.substring(0, dotIndex);
                        return Long.valueOf(priceText);
                    } else {
                        return Long.valueOf(priceText);
                    }
                }
            }
        } 
        throw new XDIOException("content is null");
    }
    
    /**
     * GET with no parameters. On status true, AccountInfo is built from the whole response map.
     */
    public AccountInfo accountInfo() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "pay/my_account/", null, session);
        Log.d(TAG, "accountInfo : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new AccountInfo(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Posts the same fields to the same endpoint as setAliAccount. The response is logged, a false
     * status throws XDIOException, and nothing is returned.
     */
    public void balanceOut(String cash_name, String cash_account, String token) throws XDException {
        String [] paras ={"cash_account", cash_account, "cash_name", cash_name, "token", token};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/set_cash_account/", paras, session);
        Log.d(TAG, "setAliAccount : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (!response.status) {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Same endpoint and fields as balanceOut, but on success it returns an AliAccount built from
     * the whole response map.
     */
    public AliAccount setAliAccount(String cash_name, String cash_account, String token) throws XDException {
        String [] paras ={"cash_account", cash_account, "cash_name", cash_name, "token", token};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/set_cash_account/", paras, session);
        Log.d(TAG, "setAliAccount : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new AliAccount(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Read-only GET of the stored cash account. The result has the same AliAccount shape that
     * setAliAccount returns.
     */
    public AliAccount getAccountOutInfo() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "pay/get_cash_account/", null, session);
        Log.d(TAG, "getAccountOutInfo : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new AliAccount(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Fetches one order by number with GET; the OrderEntry is built from the whole map, as in
     * payOrder and sureOrder.
     */
    public OrderEntry orderInfo(String orderNo) throws XDException {
        String [] paras = {"order_no", orderNo};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "pay/order_info/", paras, session);
        Log.d(TAG, "orderInfo : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new OrderEntry(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * A psize of 0 leaves the psize pair out of the request; any other value, even a negative one,
     * is sent as it is. offset 20 with psize 0 sends only offset=20, while psize 10 adds psize=10.
     * This same rule is repeated in every paged method below except shareUser, attentionUser,
     * myCircleList and colleagueList, which always send psize.
     */
    public OrderListEntry buyOrderList(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)};
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)};
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "pay/order_4_buyer/", paras, session);
        Log.d(TAG, "buyOrderList : " + offset + ", " + psize + ", " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new OrderListEntry(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Seller-side twin of buyOrderList, with the same psize rule. Its log line omits offset and
     * psize.
     */
    public OrderListEntry sellOrderList(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)};
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)};
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "pay/order_4_seller/", paras, session);
        Log.d(TAG, "sellOrderList : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new OrderListEntry(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * POST with no parameters. The coupons come from "coupon_dicts", and null content throws
     * instead of giving an empty list.
     */
    public List<OrderEntry.Coupon> couponList() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "pay/coupon_list/", null, session);
        Log.d(TAG, "coupon_list : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "coupon_dicts");
        if (response.status && response.content != null) {
            return new MyCoupons(response.content).coupons;
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Uses GET with goods_id. The BuyEntry is built from the whole response map.
     */
    public BuyEntry buyGoods(String goodId) throws XDException {
           String [] paras ={"goods_id", goodId};
           Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                   .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                           "pay/buy_goods/", paras, session);
           Log.d(TAG, "buyGoods : " + requestResp.toString());
           ResponseEntry response = new ResponseEntry(requestResp, null);
           if (response.status) {
               return new BuyEntry(requestResp);
           } else {
               throw new XDIOException("content is null");
           }
    }

    /**
     * Only status is checked; content from "data" is handed to MySuggest without a null check, so
     * how null is handled depends on MySuggest.
     */
    public List<MySuggest.Suggest> defaultCompany() throws XDException {
       Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
               .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                       "api/suggest_company/", null, session);
       Log.d(TAG, "defaultCompany : " + requestResp.toString());
       ResponseEntry response = new ResponseEntry(requestResp, "data");
       if (response.status) {
           MySuggest suggests = new MySuggest(response.content);
           return suggests.suggests;
       } else {
           throw new XDIOException("content is null");
       }
    }
    
    /**
     * The type string becomes a path segment, so type "x" requests "suggest/x/". The keyword is
     * sent under the name "key".
     */
    public List<MySuggest.Suggest> suggest(String type, String keyword) throws XDException {
        String [] paras ={"key", keyword};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "suggest/" + type +"/", paras, session);
        Log.d(TAG, "suggest : " + requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, "data");
        if (response.status) {
            MySuggest suggests = new MySuggest(response.content);
            return suggests.suggests;
        } else {
            throw new XDIOException("content is null");
        }
     }
    
    /**
     * Builds NoticeEntry straight from the response map with no status check, so a response with a
     * false status still yields an object instead of an exception.
     */
    public NoticeEntry noticeQuery() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "feed/hub/", null, session);
        Log.d(TAG, "noticeQuery : " + requestResp.toString());
        return new NoticeEntry(requestResp);
    }
    
    /**
     * On status true, builds a FeedEntry that reads "feeds" and "user_dict" and passes null for
     * the two other keys that feed() supplies.
     */
    public FeedEntry noticeList() throws XDException {
       Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
               .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                       "feed/notification/", null, session);
       Log.d(TAG, "noticeList : " + requestResp.toString());
       ResponseEntry response = new ResponseEntry(requestResp, null);
       if (response.status) {       
           return new FeedEntry(requestResp, "feeds", "user_dict", null, null);
       } else {
           throw new XDIOException("content is null");
       }
    }
    
    /**
     * Sends the local version, channel and platform ids. The parameters are printed to standard
     * output before the request. As in checkUpdate, no status is checked, and AppUpdateInfo is
     * built from whatever map comes back.
     */
    public AppUpdateInfo checkAppUpdate(String local_ver, String channel_id, String platform_id) throws XDException {
       String [] paras ={"local_ver", local_ver, "channel_id", channel_id, "platform_id", platform_id};
       System.out.println("checkAppUpdate : " + java.util.Arrays.toString(paras));
       Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
              .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                      "api/check_update/", paras, session);
       Log.d(TAG, "checkAppUpdate : " + requestResp.toString());
       return new AppUpdateInfo(requestResp);
    }
    
    /**
     * GET with no parameters; VersionInfo is built from the raw map without a status check.
     */
    public VersionInfo checkUpdate() throws XDException {
       Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
               .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                       "api/check_version/", null, session);
       Log.d(TAG, "checkUpdate : " + requestResp.toString());
       return new VersionInfo(requestResp);
    }
    
    /**
     * The user id is concatenated into the path, so a null id becomes the literal segment "null"
     * through Java string concatenation.
     */
    public UserProfile userProfile(String user_id) throws XDException {
       Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
               .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                       "accounts/user_profile/" + user_id + "/", null, session);
       Log.d(TAG, "userProfile : " + requestResp.toString());
       ResponseEntry response = new ResponseEntry(requestResp, null);
       if (response.status) {
           return new UserProfile(requestResp);
       } else {
           throw new XDIOException("content is null");
       }
    }
    
    /**
     * Unlike the other paged calls, this one always sends psize, even 0. The user list comes from
     * "shared_friends", and null content throws.
     */
    public List<Account> shareUser(String object_id, int offset, int psize) throws XDException {
      String [] paras ={"offset", String.valueOf(offset), "psize", String.valueOf(psize)};
      Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
              .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                      "api/get_shared_friends/" + object_id +"/", paras, session);
      Log.d("shareUser", requestResp.toString());
      ResponseEntry response = new ResponseEntry(requestResp, "shared_friends");
      if (response.status && response.content != null) {
          UserList user = new UserList(response.content);
          return user.users;
      } else {
          throw new XDIOException("content is null");
      }
    }
    
    /**
     * The friend id is sent under the name object_id, with object_type, offset and psize always
     * included.
     */
    public UserDataEntry attentionUser(String friend_id, int object_type, int offset, int psize) throws XDException {
      String [] paras ={"object_id", friend_id,
              "object_type", String.valueOf(object_type),
              "offset", String.valueOf(offset),
              "psize", String.valueOf(psize)};
      Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
              .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                      "feed/more_records/", paras, session);
      Log.d("attentionUser", requestResp.toString());
      ResponseEntry response = new ResponseEntry(requestResp, null);
      if (response.status) {
          return new UserDataEntry(requestResp);
      } else {
          throw new XDIOException("content is null");
      }
    }
    
    /**
     * Always sends self=true along with paging. The user id goes into the path after
     * "feed/stream/", which is the same base path that feed() uses without an id.
     */
    public FeedEntry friendFeed(String user_id, int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"self", "true", "offset", String.valueOf(offset)};
        } else {
            paras = new String[]{"self", "true", "offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)};
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "feed/stream/" + user_id + "/", paras, session);
        Log.d("friendFeed", requestResp.toString());
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new FeedEntry(requestResp, "feeds", "user_dict", null, null);
        } else {
            throw new XDIOException("content is null");
        }
    }

    
    /**
     * The list name is sent with every page. Entries are read from "objects" and their authors
     * from "user_dict".
     */
    public GoodEntry goodList(String list_name, int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"list_name", list_name, "offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"list_name", list_name, "offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "deals/goods_list/", paras, session);
        Log.d(TAG, "goodList : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new GoodEntry(requestResp, "objects", "user_dict");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    
    /**
     * The profile sits under "base_info" and must be a Map. A missing or non-map value throws
     * XDIOException.
     */
    public Account account() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/me/", null, session);
        Log.d(TAG, "account : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "base_info");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new Account((Map<String, Object>) response.content);
        } else {
            throw new XDIOException("content is null");
        }
    }

    /**
     * GET with no parameters. On status true, ContactEntry is built from the whole map.
     */
    public ContactEntry mayKnows() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/mayknows/", null, session);
        Log.d(TAG, "mayKnows : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new ContactEntry(requestResp);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The caller supplies the contacts already serialised as one JSON string, sent as the single
     * "data" field and logged in full beforehand. Only status decides success.
     */
    public void syncContacts(String json) throws XDException {
        Log.d(TAG, "syncContacts : " + json);
        String [] paras =new String[]{"data", json};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "accounts/update_contacts/", paras, session);
        ResponseEntry response = new ResponseEntry(requestResp, "");
        if (response.status) {
        
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * All three fields are always sent. The updated profile is returned from "base_info", with the
     * same Map check as account().
     */
    public Account updateProfile(String nickName, String company, String avatar) throws XDException {
        String [] paras =new String[]{"nick_name", nickName,
                "company", company,  "avatar", avatar};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "accounts/update_profile/", paras, session);
        Log.d(TAG, "updateProfile : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "base_info");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new Account((Map<String, Object>) response.content);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Besides "feeds" and "user_dict", the FeedEntry also reads "banner" and "album". hasNext is
     * read from the top-level "has_next" and assigned after construction, so its final value comes
     * from that key.
     */
    public FeedEntry feed(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "feed/stream/", paras, session);
        Log.d(TAG, "feed : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            boolean hasNext = RESTUtility.getFromMapAsBoolean(requestResp, "has_next");
            FeedEntry feedsResult = new FeedEntry(requestResp, "feeds", "user_dict", "banner", "album");
            feedsResult.hasNext = hasNext;
           return feedsResult;
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The object id and numeric type identify the item. The FeedDetailEntry reads "object_entity"
     * and its author from "user_dict".
     */
    public FeedDetailEntry goodDetail(String object_id, int object_type) throws XDException {
        String [] paras =new String[]{"object_id", object_id,
                "object_type", String.valueOf(object_type)
        };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "deals/detail/", paras, session);
        Log.d(TAG, "goodDetail : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new FeedDetailEntry(requestResp, "object_entity", "user_dict");
        } else {
            throw new XDIOException("content is null");
        }
    }

    /**
     * A true status with null "objects" throws the same XDIOException as a false status, so
     * callers see one failure type for both.
     */
    public List<Feed.Good> myPublicFeed(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/user_goods/my/", paras, session);
        Log.d(TAG, "myPublicFeed : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "objects");

        if (response.status) {
            if (response.content != null) {
                MyGoods myFeed = new MyGoods(response.content);
                return myFeed.goods;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Same structure as myPublicFeed but for the wants endpoint; its log label reads
     * "myDiffuseFeed".
     */
    public List<Feed.Good> myWantFeed(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/wants/my/", paras, session);
        Log.d(TAG, "myDiffuseFeed : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "objects");
            
            if (response.status) {
                if (response.content != null) {
                    MyGoods myFeed = new MyGoods(response.content);
                    return myFeed.goods;
                }
                throw new XDIOException("content is null");
            } else {
                throw new XDIOException("content is null");
            }
    }
    
    /**
     * The parameters are logged before sending. The CommentEntry reads "comments" and the
     * commenters from "user_dict". The psize rule matches buyOrderList.
     */
    public CommentEntry albumCommentList(String object_id, int object_type, int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{
                    "object_id", object_id,
                    "object_type", String.valueOf(object_type),"offset", String.valueOf(offset)
                    
            };
        } else {
            paras = new String[]{
                    "object_id", object_id,
                    "object_type", String.valueOf(object_type),  "offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Log.d(TAG, "albumCommentList : " + Arrays.toString(paras));
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "comments/list/", paras, session);
        Log.d(TAG, "albumCommentList : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new CommentEntry(requestResp, "comments", "user_dict");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Albums come from "albums". As in myPublicFeed, a null value with a true status still throws.
     */
    public List<Album> albumList(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "deals/album_list/", paras, session);
        Log.d(TAG, "albumData : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "albums");
        if (response.status) {
            if (response.content != null) {
                MyAlbums albums = new MyAlbums(response.content);
                return albums.albums;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The album id is placed in the path. A null "album" value throws XDIOException; otherwise the
     * value is cast to a Map for the Album constructor.
     */
    public Album getAlbum(String albumId) throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "deals/album/get/" + albumId +"/", null, session);
        Log.d(TAG, "id : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "album");
        if (response.status) {
            if (response.content != null) {
                return new Album((Map<String, Object>) response.content);
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The album id is placed in the path, and only paging travels as parameters. The result has
     * the same GoodEntry shape as goodList.
     */
    public GoodEntry albumData(String album_id, int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "deals/goods_list_4_album/" + album_id + "/", paras, session);
        Log.d(TAG, "albumData : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new GoodEntry(requestResp, "objects", "user_dict");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Liked goods from "objects"; the null and status handling matches myPublicFeed.
     */
    public List<Feed.Good> myLikeFeed(int offset, int psize) throws XDException {
        String [] paras =null;
        if (psize == 0) {
            paras = new String[]{"offset", String.valueOf(offset)
            };
        } else {
            paras = new String[]{"offset", String.valueOf(offset), "psize",
                    String.valueOf(psize)
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/likes/my/", paras, session);
        Log.d(TAG, "myLikeFeed : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "objects");
        if (response.status) {
            if (response.content != null) {
                MyGoods feed = new MyGoods(response.content);
                return feed.goods;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Only status is checked. "categorys" content goes to CateList without a null check.
     */
    public List<CateList.Category> updateCategoryList() throws XDException {
          Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
             .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                      "deals/category_list/", null, session);
          Log.d(TAG, "updateCategoryList : " + requestResp);
          ResponseEntry response = new ResponseEntry(requestResp, "categorys");
          if (response.status) {
              return new CateList(response.content).cateList;
          } else {
              throw new XDIOException("content is null");
         }
    }
    
    /**
     * Returns the circle list from "circles". Null content throws even when status is true.
     */
    public List<FriendCircle> myFriendList() throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/circles/my/", null, session);
        Log.d(TAG, "myFriendCircle : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "circles");
        if (response.status) {
            if (response.content != null) {
                return new MyCircles(response.content).circles;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Calls the same endpoint as myFriendList(String) but with paging, and returns an ordered list
     * instead of a map.
     */
    public List<Account> myCircleList(String relation_key, int offset, int psize)
            throws XDException {
        String[] paras = new String[] { "relation_key", relation_key, "offset",
                String.valueOf(offset), "psize", String.valueOf(psize) };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/circles/list/", paras, session);
        Log.d(TAG, "myCircleList : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "objects");
        if (response.status) {
            if (response.content != null) {
                return new MyFriends(response.content).accounts;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The company name plus paging; accounts are read from "objects", as in myCircleList.
     */
    public List<Account> colleagueList(String company,  int offset, int psize)
            throws XDException {
        String[] paras = new String[] {"company", company, "offset",
                String.valueOf(offset), "psize", String.valueOf(psize) };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "api/get_user_by_company/", paras, session);
        Log.d(TAG, "colleagueList : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "objects");
        if (response.status) {
            if (response.content != null) {
                return new MyFriends(response.content).accounts;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Same endpoint as myCircleList without paging. MyFriendMap turns "objects" into a map of
     * accounts by string key.
     */
    public Map<String, Account> myFriendList(String relation_key)
            throws XDException {
        String[] paras = new String[] { "relation_key", relation_key};
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/circles/list/", paras, session);
        Log.d(TAG, "myCircleList : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "objects");
        if (response.status) {
            if (response.content != null) {
                return new MyFriendMap(response.content).accountMap;
            }
            throw new XDIOException("content is null");
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * A null reply_userid leaves that pair out, giving a top-level comment. An empty string is
     * still sent. On failure, the exception message joins status and the server's msg, for example
     * "false, " followed by msg.
     */
    public void comment(String object_id, long object_type, String reply_userid, String content) throws XDException {
        String [] paras = null;
        if (reply_userid == null) {
            paras = new String[]{
                    "object_id", object_id,
                    "object_type", String.valueOf(object_type),
                     "content", content
            };
        } else {
            paras = new String[]{
                    "object_id", object_id,
                    "object_type", String.valueOf(object_type),"reply_userid", reply_userid, "content", content
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "comments/new/", paras, session);
        Log.d(TAG, "comment : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * Sends only the object id and type. Failure carries status and msg, as in comment.
     */
    public void like(String object_id, long object_type) throws XDException {
        String [] paras =new String[]{
                "object_id", object_id,
                "object_type", String.valueOf(object_type)
        };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "feed/like/", paras, session);
        Log.d(TAG, "like : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * The friend id is sent under the name actor_id, followed by the object id and type.
     */
    public void diffuse(String friend_id, String object_id, long object_type) throws XDException {
        String [] paras =new String[]{
                "actor_id", friend_id,
                "object_id", object_id,
                "object_type", String.valueOf(object_type)
        };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "feed/diffusion/", paras, session);
        Log.d(TAG, "diffuse : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * All eight fields are always sent, including null values, which RESTUtility receives as they
     * are. The query string in the path carries object_type=1, which is the only difference in the
     * request from publicWant's object_type=2. Parameters are logged before sending.
     */
    public PublicGood publicGood(String tags, String cate,
            String nowPrice, String summury, String pics, 
            String coords, String cityName, String albumId) throws XDException {
        String [] paras =new String[]{
                "tags", tags,
                "cate", cate,
                "now_price", nowPrice,
                "summury", summury,
                "pics", pics,
                "coords", coords,
                "city_name", cityName,
                "album_id", albumId
        };
        Log.d(TAG, "publishGood : " + Arrays.toString(paras));
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "deals/pub/?object_type=1", paras, session);
        Log.d(TAG, "publishGood : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
            return new PublicGood(requestResp);
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * Posts the type and id to the delete endpoint and returns the item from "object_entity". A
     * null entity, or a false status, throws with status and msg.
     */
    public Feed.Good dealGood(int object_type, String object_id) throws XDException {
        String [] paras =new String[]{
                "object_type", String.valueOf(object_type),
                "object_id", object_id
        };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "deals/del/", paras, session);
        Log.d(TAG, "dealGood : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "object_entity");
        if (response.status && response.content != null) {
            return new Feed.Good((Map<String, Object>) response.content);
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * The ResponseEntry is keyed on "object_entity", but the PublicGood is built from the whole
     * response map, and only status is checked.
     */
    public PublicGood publicWant(String summury, String coords,
            String cityName) throws XDException {
        String [] paras =new String[]{
                "summury", summury,
                "coords", coords,
                "city_name", cityName
        };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "deals/pub/?object_type=2", paras, session);
        Log.d(TAG, "publishWant : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "object_entity");
        if (response.status) {
            return  new PublicGood(requestResp);
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * The user id goes into the path, and the Account is built from the "base_info" map, as in
     * account().
     */
    public Account getUserInfo(String user_id) throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/user_baseinfo/" + user_id +"/", null, session);
        Log.d(TAG, "getUserInfo : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "base_info");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new Account((Map<String, Object>) response.content);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * Reads "base_info" as well, but builds a Feed.Good. It is one of the few calls that do not
     * log the response.
     */
    public Feed.Good getGoodInfo(String object_id) throws XDException {
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.GET, session.getAPIServer(),
                        "accounts/user_goods/" +object_id+ "/", null, session);

        ResponseEntry response = new ResponseEntry(requestResp, "base_info");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new Feed.Good((Map<String, Object>) response.content);
        } else {
            throw new XDIOException("content is null");
        }
    }
    
    /**
     * The object id goes in the path and only the price is sent. GoodTradeEntry receives both the
     * "order" map and the server's msg. A missing or non-map order throws with status and msg.
     */
    public GoodTradeEntry dealTrade(String object_id, long price) throws XDException {
        String [] paras =new String[]{
                "price", String.valueOf(price)
        };
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "deals/bid/" + object_id +"/", paras, session);
        Log.d(TAG, "dealTrade : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, "order");
        if (response.status && response.content != null && response.content instanceof Map) {
            return new GoodTradeEntry((Map<String, Object>) response.content, response.msg);
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * When agreeing, no parameters are sent; refusing adds action=refuse. The order id is part of
     * the path.
     */
    public TradeResult completeTrade(long order_id, boolean isAgree) throws XDException {
        String [] paras =null;
        if (!isAgree) {
            paras = new String[]{
                "action", "refuse"
            };
        }
        Map<String, Object> requestResp = (Map<String, Object>) RESTUtility
                .request(RESTUtility.RequestMethod.POST, session.getAPIServer(),
                        "deals/complete_order/" + order_id + "/", paras, session);
        Log.d(TAG, "completeTrade : " + requestResp);
        ResponseEntry response = new ResponseEntry(requestResp, null);
        if (response.status) {
        
            // The TradeResult is built from the whole response map.
            return new TradeResult(requestResp);
        } else {
            throw new XDIOException(response.status + ", " + response.msg);
        }
    }
    
    /**
     * Opens the stream and copies it into os. The copy closes os and the stream on both success
     * and failure, and the info is read afterwards from the fields already parsed. If opening
     * fails, for example because the length is unknown, the exception propagates before the copy
     * and os is left open for the caller.
     */
    public XDFileInfo getFile(String url, OutputStream os,
              ProgressListener listener) throws XDException {
      final XDInputStream is = getThumbnailStream(url);
      is.copyStreamToOutput(os, listener);
      return is.getFileInfo();
    }

    /**
     * Returns the raw entity content with no XDFileInfo and no way to abort the request, so the
     * caller must close the returned stream itself. Any failure, including an XDException from a
     * missing entity, is rethrown as a bare IOException with no message or cause.
     */
    public InputStream getPicStream(String url) throws IOException {
        Log.d(TAG, "getThumbnailStream url = " + url);
        HttpEntity entity = null;
        try {
            RequestAndResponse rr = RESTUtility.streamRequest(
                    RESTUtility.RequestMethod.GET, url, null, session);
            HttpResponse response = rr.response;
            entity = response.getEntity();
            if (entity == null) {
                throw new XDException("Didn't get entity from HttpResponse");
            }
            final long length = response.getEntity().getContentLength();
            return entity.getContent();
        } catch (Exception e) {
            throw new IOException();
        }
    }
    
    /**
     * Works for any URL, not only thumbnails. XDInputStream aborts the request and throws
     * XDParseException when the response has no usable Content-Length, so bodies of unknown length
     * cannot be opened this way.
     */
    public XDInputStream getThumbnailStream(String url) throws XDException {
      Log.d(TAG, "getThumbnailStream url = " + url);
      RequestAndResponse rr = RESTUtility.streamRequest(
              RESTUtility.RequestMethod.GET, url, null, session);
      return new XDInputStream(rr.request, rr.response);
    }

 
    /**
     * Returns the same session given to the constructor, typed as SESS_T.
     */
    public SESS_T getSession() {
        return session;
    }
}
