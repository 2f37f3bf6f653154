/*
 * Exposes stored chat messages through a read-only content provider. getUriType maps a URI path to
 * DIRECTORY or ENTRY; query answers DIRECTORY with the session cursor cached by IMMessageManager
 * and ENTRY with every message sent to or from one peer, parsing each row's serialized content by
 * message type into the flat columns of IMMessageDBInfo.PROJECTION. Both kinds of cursor register
 * the request URI for change notification. Insert, delete and update change nothing.
 */
package com.ixronex.xiandan.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.ixronex.xiandan.manager.IMMessageManager;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.provider.im.IMMessage;

public class IMMessageProvider extends ContentProvider {

	private static final String			TAG						= "IMContent";
	private static final Uri			BASE_CONTENT_URI		= Uri.parse("content://com.ixronex.xiandan.provider.IM_MESSAGE");
	/**
	 * Paths are matched by prefix in getUriType, so any path under /ALL is a directory request and
	 * any under /metadata an entry request.
	 */
	public static final Uri				ALL_CONTENT_URI			= Uri.parse("content://com.ixronex.xiandan.provider.IM_MESSAGE/ALL");
	public static final Uri				ITEM_CONTENT_URI		= Uri.parse("content://com.ixronex.xiandan.provider.IM_MESSAGE/metadata");

	/**
	 * No setup is done here; the database is fetched from DataBaseHelper on each entry query.
	 */
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Stays null when the URI matches no type or the database query returns no cursor.
		Cursor c = null;
		UriType type = getUriType(uri);
		if (type == null)
			return c;

		switch (type) {
			case DIRECTORY:
				c = IMMessageManager.getInstance().getCachedSession(true);
				// Registering the URI means observers of this cursor are told when a change is
				// notified for that URI.
				c.setNotificationUri(getContext().getContentResolver(), uri);
				break;
			case ENTRY:
				// path has the form /metadata/<peerId>
				String peerId = uri.getPath();
				// Removing the "/metadata/" prefix turns the path /metadata/abc into the peer id
				// abc.
				peerId = peerId.replace(ITEM_CONTENT_URI.getPath() + "/", "");

				SQLiteDatabase db = DataBaseHelper.getInstance()
						.getReadableDatabase();
				// A null projection fetches all columns, so the reads below go by position: 0 to 4
				// for id through peer name, 5 type, 6 content, 7 status, 8 timestamp. The peer may
				// be either recipient or sender.
				Cursor cursor = db.query(
						IMMessageDBInfo.NAME,
						null,
						IMMessageDBInfo.TO_PEER_ID.name + " = ? OR "
								+ IMMessageDBInfo.FROM_PEER_ID.name + " = ?",
						new String[] { peerId, peerId }, null, null, null);

				if (cursor != null) {
					Log.d(TAG, "provider count : " + cursor.getCount());
					// Rows are copied into this cursor so the database cursor can be closed before
					// returning.
					MatrixCursor matrixCursor = new MatrixCursor(
							IMMessageDBInfo.PROJECTION);
					while (cursor.moveToNext()) {
						int msgType = cursor.getInt(5);
						Log.d(TAG, "provider msg type : " + msgType);
						String msg = cursor.getString(6);

						// Fields not set for the row's type keep these defaults: null for strings,
						// -1 for numbers and 1 for good type; a text row, for example, comes out
						// with good_price -1 and good_type 1.
						String messageText = null;

						String goodObjectId = null;
						int goodType = 1;
						String goodName = null;
						long goodPrice = -1;
						String goodUrl = null;

						long tradeOrderId = -1;
						String tradeOrderNo = null;
						long tradePrice = -1;
						int tradeOper = -1;
						int tradeReplyOper = -1;
						String tradeMobile = null;
						String tradeOtherMobile = null;

						String orderNo = null;
						int cause = -1;
						String remindName = null;
						long price = -1;
						String url = null;

						// rows of unknown type or with unparsable content are skipped
						switch (msgType) {
							case IMMessage.MSG_TYPE_GOOD:
								Log.d(TAG, "provider trade : " + msg);
								IMContent.GoodContent goodContent = new IMContent.GoodContent();
								if (goodContent.parseFromString(msg)) {
									goodObjectId = goodContent.objectId;
									goodName = goodContent.name;
									goodPrice = goodContent.price;
									goodUrl = goodContent.url;
								} else
									continue;
								break;
							case IMMessage.MSG_TYPE_REMIND:
								IMContent.RemindContent remindContent = new IMContent.RemindContent();
								if (remindContent.parseFromString(msg)) {
									orderNo = remindContent.orderNo;
									cause = remindContent.cause;
									remindName = remindContent.name;
									price = remindContent.price;
									url = remindContent.url;
								} else
									continue;
								break;
							case IMMessage.MSG_TYPE_TEXT:
								Log.d(TAG, "provider text : " + msg);
								IMContent.TextContent textContent = new IMContent.TextContent();
								if (textContent.parseFromString(msg)) {
									messageText = textContent.text;
								} else
									continue;
								break;
							case IMMessage.MSG_TYPE_TRADE:
								Log.d(TAG, "provider trade : " + msg);
								IMContent.TradeContent tradeContent = new IMContent.TradeContent();
								if (tradeContent.parseFromString(msg)) {
									// Trade rows put their object id in the good_id column.
									goodObjectId = tradeContent.objectId;
									tradeOrderId = tradeContent.orderId;
									tradeOrderNo = tradeContent.orderNo;
									tradePrice = tradeContent.price;
									tradeOper = tradeContent.operation;
									tradeReplyOper = tradeContent.replyOper;
									tradeMobile = tradeContent.mobile;
									tradeOtherMobile = tradeContent.mAcceptBuyerMobile;
								} else
									continue;
								break;
							case IMMessage.MSG_TYPE_CONTEXT:
								IMContent.IMContext imContext = new IMContent.IMContext();
								if (imContext.parseFromString(msg)) {
									goodObjectId = imContext.objectId;
									// Only context rows set the good type; good rows leave it at
									// 1.
									goodType = imContext.objectType;
									goodName = imContext.name;
									goodPrice = imContext.price;
									goodUrl = imContext.url;
								} else
									continue;
								break;
							default:
								continue;
						}
						matrixCursor.addRow(new Object[] {
								cursor.getInt(0),// id
								cursor.getString(1),// object_id
								cursor.getString(2),// to_peer_id
								cursor.getString(3),// from_peer_id
								cursor.getString(4),// peer_name
								msgType,//type

								messageText,//text

								goodObjectId,//good_id
								goodType,//good_type
								goodName,//good_name
								goodPrice,//good_price
								goodUrl,//good_url

								tradeOrderId,//trade_id
								tradeOrderNo,//trade_order_no
								tradePrice,//trade_price
								tradeOper,//trade_oper
								tradeReplyOper,//trade_reply_oper
								tradeMobile,//trade_mobile
								tradeOtherMobile,//trade_other_mobile

								orderNo,//remind_no
								cause,//remind_cause
								remindName,//remind_name
								price,//remind_price
								url,//remind_url

								cursor.getInt(7),// status
								cursor.getString(8),// timestamp
						});

					}
					cursor.close();
					c = matrixCursor;
					c.setNotificationUri(getContext().getContentResolver(),
							uri);
				}
				break;
			default:
				break;
		}

		return c;
	}

	@Override
	public String getType(Uri uri) {
		// Gives a directory MIME type for the session list, an item type for a peer's messages,
		// and an empty string for any other path.
		UriType type = getUriType(uri);
		if (type == null)
			return "";
		switch (type) {
			case DIRECTORY:
				return "vnd.android.cursor.dir/vnd.chat.entry";
			case ENTRY:
				return "vnd.android.cursor.item/vnd.chat.entry";
			default:
				return "";
		}
	}

	/**
	 * Writes are not supported: insert returns null, and delete and update report zero rows.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	/**
	 * Checks /ALL before /metadata by path prefix only, ignoring the authority; /ALL/x gives
	 * DIRECTORY, /metadata/abc gives ENTRY and /other gives null, which query and getType treat as
	 * no match.
	 */
	public static UriType getUriType(Uri uri) {
		String path = uri.getPath();

		if (path.startsWith(ALL_CONTENT_URI.getPath()))
			return UriType.DIRECTORY;
		else if (path.startsWith(ITEM_CONTENT_URI.getPath()))
			return UriType.ENTRY;
		else
			return null;

	}

	/**
	 * DIRECTORY selects the cached session list and ENTRY the messages of one peer.
	 */
	public static enum UriType {
		DIRECTORY,
		ENTRY,
	}

}
