package com.ixronex.xiandan.manager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.avos.avoscloud.AVMessage;
import com.avos.avoscloud.SessionManager;
import com.ixronex.xiandan.R;
import com.ixronex.xiandan.base.util.NotificationUtil;
import com.ixronex.xiandan.client.entity.Account;
import com.ixronex.xiandan.provider.DataBaseHelper;
import com.ixronex.xiandan.provider.IMMessageDBInfo;
import com.ixronex.xiandan.provider.IMMessageProvider;
import com.ixronex.xiandan.provider.IMSessionDBInfo;
import com.ixronex.xiandan.provider.im.IMContent;
import com.ixronex.xiandan.provider.im.IMMessage;
import com.ixronex.xiandan.provider.im.IMSession;
import com.ixronex.xiandan.setting.XDSettings;
import com.ixronex.xiandan.taskqueue.IMUserQueue;
import com.ixronex.xiandan.taskqueue.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IMMessageManager {
    private static final String TAG;
    private static IMMessageManager sInstance;
    private boolean isInited;
    private final Map<String, MessageListener> mListeners;
    private Context mContext;
    private String mPeerId;
    private String mPeerName;
    private NotificationUtil mNotificationUtil;
    private final LinkedList<MessageRequest> mRequests;
    private Resources mResources;
    private SessionManager mSession;
    private SessionCache memoryCache;
    private int mUnreadNum;
    private List<String> mWatchedPeers;

    public interface SessionListener {
        void onSessionOpen();

        void onSessionPause();

        void onSessionResume();
    }

    public interface MessageListener {
        void onMessageSendFailed(String str);

        void onMessageSendSuccess(String str);

        void onReceiveMessage(String str);
    }

    public class SessionCache implements IMUserQueue.IMUserUpdateListener {
        private final String TAG;
        private final Map<String, IMSession> mCache;
        private MessageComparator mComparator;
        private IMUserQueue mUserInfoStore;

        public class MessageComparator implements Comparator<IMSession> {
            public int compare(IMSession object1, IMSession object2) {
                if (object1.getUnreadNum() > 0 && object2.getUnreadNum() == 0) {
                    return -1;
                }
                if (object2.getUnreadNum() > 0 && object1.getUnreadNum() == 0) {
                    return 1;
                }
                return Long.compare(object2.getUpdateTime(), object1.getUpdateTime());
            }
        }

        public SessionCache() {
            this.TAG = SessionCache.class.getSimpleName();
            this.mCache = new HashMap();
            this.mComparator = new MessageComparator();
            this.mUserInfoStore = new IMUserQueue(this);
        }

        public IMSession get(String key) {
            return this.mCache.get(key);
        }

        public void clearCache() {
            this.mCache.clear();
        }

        public void removeByUser(String peerId) {
            this.mCache.remove(peerId);
        }

        private boolean insertSession(Account peerUser) {
            Log.d(this.TAG, "insertSession : " + peerUser.id + ", " + peerUser.nick + ", " + peerUser.avatar);
            boolean isNeedGetDetail = false;
            try {
                SQLiteDatabase database = DataBaseHelper.getInstance().getWritableDatabase();
                Cursor cursor = null;
                try {
                    cursor = database.query("im_session", null, new StringBuilder(String.valueOf(IMSessionDBInfo.OTHER_ID)).append(" = ?").toString(), new String[]{peerUser.id}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        return false;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(IMSessionDBInfo.OTHER_ID.name, peerUser.id);
                contentValues.put(IMSessionDBInfo.OTHER_NAME.name, peerUser.nick);
                contentValues.put(IMSessionDBInfo.OTHER_AVATAR.name, peerUser.avatar);
                database.insert("im_session", null, contentValues);
                isNeedGetDetail = true;
            } catch (Exception e) {
            }
            return isNeedGetDetail;
        }

        public void putSession(String peerId, IMSession session, boolean isNeedGetDetailIfEmptyAvatar) {
            Log.d(this.TAG, "putSession : " + peerId);
            if (isNeedGetDetailIfEmptyAvatar) {
                checkUser(session.getPeerUser());
            }
            this.mCache.put(peerId, session);
        }

        public void setSessionMessageReaded(String peerId) {
            IMSession session = this.mCache.get(peerId);
            if (session != null) {
                int num = session.getUnreadNum();
                session.setAllMessageReaded();
                IMMessageManager.this.updateUnreadNum(-num);
            }
        }

        public void updateSendMessage(String peerId, Account peerUser, IMMessage message, long timestamp) {
            boolean isNeedGetDetail = true;
            Log.d(this.TAG, "send : " + peerUser.id + ", " + peerUser.nick);
            IMSession session = this.mCache.get(peerId);
            if (session == null) {
                if (insertSession(peerUser)) {
                    isNeedGetDetail = TextUtils.isEmpty(peerUser.avatar);
                } else {
                    isNeedGetDetail = false;
                }
                putSession(peerId, new IMSession(peerUser, message, timestamp, 0), isNeedGetDetail);
            } else {
                session.updateMessage(timestamp, true, message);
            }
        }

        public void putReceiveMessage(String peerId, Account peerUser, long timestamp, boolean isReaded, IMMessage message) {
            IMSession session = this.mCache.get(peerId);
            Log.d(this.TAG, "receive : " + peerUser.id + ", " + peerUser.nick + ", " + (session == null));
            if (session == null) {
                boolean isNeedGetDetail;
                if (insertSession(peerUser)) {
                    isNeedGetDetail = TextUtils.isEmpty(peerUser.avatar);
                } else {
                    isNeedGetDetail = false;
                }
                session = new IMSession(peerUser, message, timestamp, isReaded ? 0 : 1);
                putSession(peerId, session, isNeedGetDetail);
            } else {
                session.updateMessage(timestamp, isReaded, message);
            }
            if (!isReaded) {
                IMMessageManager.this.updateUnreadNum(1);
                Pair<String, Integer> content = IMMessageManager.this.getIMContent(message);
                IMMessageManager.this.mNotificationUtil.createIMNotification(IMMessageManager.this.mContext, session.getPeerUser(), session.getUnreadNum(), content.first);
            }
        }

        public boolean isSessionCached(String peerId) {
            return this.mCache.get(peerId) != null;
        }

        public List<IMSession> getSessionList() {
            List<IMSession> sessionList = new ArrayList(this.mCache.values());
            Collections.sort(sessionList, this.mComparator);
            return sessionList;
        }

        private void checkUser(Account peerUser) {
            this.mUserInfoStore.getUserInfo(peerUser.id);
        }

        public void onLoadSuccess(String key, Account user) {
            IMSession session = this.mCache.get(key);
            if (session != null && session.updateUser(user)) {
                session.updateUser(user);
                SQLiteDatabase database = DataBaseHelper.getInstance().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(IMSessionDBInfo.OTHER_NAME.name, user.nick);
                contentValues.put(IMSessionDBInfo.OTHER_AVATAR.name, user.avatar);
                database.update("im_session", contentValues, new StringBuilder(String.valueOf(IMSessionDBInfo.OTHER_ID)).append(" = ?").toString(), new String[]{key});
                IMMessageManager.this.mContext.getContentResolver().notifyChange(IMMessageProvider.ALL_CONTENT_URI, null);
            }
        }

        public void onLoadError(String key, Task.Status errorCode) {
        }
    }

    public class MessageReader extends Thread {
        public MessageReader() {
            super("MessageManager$MessageReader");
        }

        @Override
        public void run() {
            while (true) {
                MessageRequest req = null;
                synchronized (IMMessageManager.this.mRequests) {
                    if (IMMessageManager.this.mRequests.isEmpty()) {
                        try {
                            IMMessageManager.this.mRequests.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    req = IMMessageManager.this.mRequests.removeFirst();
                }
                if (req != null) {
                    req.execute();
                }
            }
        }
    }

    public abstract class MessageRequest {
        protected boolean mNotifyAll = true;
        protected final AVMessage mMessage;

        protected abstract IMMessage getMessage();

        protected MessageRequest(AVMessage message) {
            this.mMessage = message;
        }

        public final void execute() {
            IMMessage msg = getMessage();
            if (msg != null) {
                String peerId = msg.getPeerId();
                IMMessageManager.this.mContext.getContentResolver().notifyChange(Uri.withAppendedPath(IMMessageProvider.ITEM_CONTENT_URI, peerId), null);
            }
            if (this.mNotifyAll) {
                IMMessageManager.this.mContext.getContentResolver().notifyChange(IMMessageProvider.ALL_CONTENT_URI, null);
            }
        }
    }

    public abstract class MessageSendRequest extends MessageRequest {
        protected final Account mUser;

        protected MessageSendRequest(Account peerUser, AVMessage message) {
            super(message);
            this.mUser = peerUser;
        }
    }

    public class StartMessageRequest extends MessageSendRequest {
        private IMMessage mIMMessage;

        protected StartMessageRequest(Account peerUser, IMMessage message) {
            super(peerUser, null);
            this.mIMMessage = message;
        }

        protected IMMessage getMessage() {
            SQLiteDatabase db = DataBaseHelper.getInstance().getWritableDatabase();
            IMMessageManager.this.insertImContextMsg(db, true, this.mIMMessage);
            ContentValues values = new ContentValues();
            long current = System.currentTimeMillis();
            values.put(IMMessageDBInfo.OBJECT_ID.name, this.mIMMessage.getObjectId());
            values.put(IMMessageDBInfo.TO_PEER_ID.name, this.mIMMessage.getPeerId());
            values.put(IMMessageDBInfo.PEER_NAME.name, this.mIMMessage.getPeerName());
            values.put(IMMessageDBInfo.TYPE.name, Integer.valueOf(this.mIMMessage.getType()));
            values.put(IMMessageDBInfo.CONTENT.name, this.mIMMessage.getContentJson());
            values.put(IMMessageDBInfo.STATUS.name, Integer.valueOf(IMMessage.STATUS_SUCCESS));
            values.put(IMMessageDBInfo.TIMESTAMP.name, Long.valueOf(current));
            db.insert("message", null, values);
            synchronized (IMMessageManager.this.memoryCache) {
                IMMessageManager.this.memoryCache.updateSendMessage(this.mIMMessage.getPeerId(), this.mUser, this.mIMMessage, current);
            }
            return this.mIMMessage;
        }
    }

    public class ReplyTradeRequest extends MessageSendRequest {
        private IMMessage mIMMessage;

        protected ReplyTradeRequest(Account peerUser, IMMessage message) {
            super(peerUser, null);
            this.mIMMessage = message;
        }

        protected IMMessage getMessage() {
            SQLiteDatabase db = DataBaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(IMMessageDBInfo.CONTENT.name, this.mIMMessage.getContentJson());
            values.put(IMMessageDBInfo.STATUS.name, Integer.valueOf(IMMessage.STATUS_SUCCESS));
            db.update("message", values, new StringBuilder(String.valueOf(IMMessageDBInfo.OBJECT_ID.name)).append(" = ?").toString(), new String[]{this.mIMMessage.getObjectId()});
            synchronized (IMMessageManager.this.memoryCache) {
                IMMessageManager.this.memoryCache.updateSendMessage(this.mIMMessage.getPeerId(), this.mUser, this.mIMMessage, System.currentTimeMillis());
            }
            return this.mIMMessage;
        }
    }

    public class SetMessageSendResultRequest extends MessageRequest {
        private boolean result;

        protected SetMessageSendResultRequest(AVMessage message, boolean result) {
            super(message);
            this.result = result;
            this.mNotifyAll = false;
        }

        protected IMMessage getMessage() {
            if (this.result) {
                return null;
            }
            IMMessage msg = IMMessage.parseSendedMsg(this.mMessage);
            if (msg == null) {
                return msg;
            }
            SQLiteDatabase db = DataBaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            int status = this.result ? IMMessage.STATUS_SUCCESS : IMMessage.STATUS_FAILED;
            values.put(IMMessageDBInfo.STATUS.name, Integer.valueOf(status));
            db.update("message", values, new StringBuilder(String.valueOf(IMMessageDBInfo.OBJECT_ID.name)).append(" = ?").toString(), new String[]{msg.getObjectId()});
            return msg;
        }
    }

    public class ReceiveMessageRequest extends MessageRequest {
        protected ReceiveMessageRequest(AVMessage message) {
            super(message);
        }

        protected IMMessage getMessage() {
            IMMessage imMessage = IMMessage.parseReceivedMsg(this.mMessage);
            if (imMessage != null) {
                String peerId = imMessage.getPeerId();
                if (!peerId.equals(IMMessageManager.this.mPeerId)) {
                    SQLiteDatabase db = DataBaseHelper.getInstance().getWritableDatabase();
                    IMMessageManager.this.insertImContextMsg(db, false, imMessage);
                    long current = System.currentTimeMillis();
                    ContentValues values = new ContentValues();
                    values.put(IMMessageDBInfo.OBJECT_ID.name, imMessage.getObjectId());
                    values.put(IMMessageDBInfo.FROM_PEER_ID.name, peerId);
                    values.put(IMMessageDBInfo.TYPE.name, Integer.valueOf(imMessage.getType()));
                    values.put(IMMessageDBInfo.CONTENT.name, imMessage.getContentJson());
                    boolean isReaded = IMMessageManager.this.mWatchedPeers.contains(peerId);
                    int status = isReaded ? IMMessage.STATUS_READED : IMMessage.STATUS_UNREAD;
                    values.put(IMMessageDBInfo.STATUS.name, Integer.valueOf(status));
                    values.put(IMMessageDBInfo.TIMESTAMP.name, Long.valueOf(current));
                    db.insert("message", null, values);
                    synchronized (IMMessageManager.this.memoryCache) {
                        IMMessageManager.this.memoryCache.putReceiveMessage(peerId, new Account(peerId, imMessage.getPeerName(), null), current, isReaded, imMessage);
                    }
                }
            }
            return imMessage;
        }
    }

    public class ReadMessageRequest extends MessageRequest {
        private String mFromPeerId;

        protected ReadMessageRequest(String peerId) {
            super(null);
            this.mFromPeerId = peerId;
        }

        protected IMMessage getMessage() {
            SQLiteDatabase db = DataBaseHelper.getInstance().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(IMMessageDBInfo.STATUS.name, Integer.valueOf(IMMessage.STATUS_READED));
            db.update("message", values, new StringBuilder(String.valueOf(IMMessageDBInfo.FROM_PEER_ID.name)).append(" = ? AND ").append(IMMessageDBInfo.STATUS.name).append(" = ?").toString(), new String[]{this.mFromPeerId, String.valueOf(IMMessage.STATUS_UNREAD)});
            synchronized (IMMessageManager.this.memoryCache) {
                Log.d(IMMessageManager.TAG, "ReadMessageRequest : set readed");
                IMMessageManager.this.memoryCache.setSessionMessageReaded(this.mFromPeerId);
            }
            return null;
        }
    }

    private IMMessageManager(Context context) {
        this.isInited = false;
        this.mListeners = new HashMap();
        this.mWatchedPeers = new ArrayList();
        this.memoryCache = new SessionCache();
        this.mUnreadNum = 0;
        this.mContext = context.getApplicationContext();
        this.mResources = this.mContext.getResources();
        Account account = XDSettings.getInstance().getAccount();
        if (account != null) {
            if (account.id != null) {
                initIdSession(account.id);
            }
            if (account.nick != null) {
                initNameSession(account.nick);
            }
        }
        this.mRequests = new LinkedList();
        MessageReader reader = new MessageReader();
        reader.setPriority(5);
        reader.start();
        this.mNotificationUtil = new NotificationUtil();
    }

    public NotificationUtil getNotificationUtil() {
        return this.mNotificationUtil;
    }

    public static IMMessageManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        throw new IllegalStateException("MessageManager has not been inited");
    }

    public static void init(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("MessageManager has been inited");
        }
        sInstance = new IMMessageManager(context);
    }

    public void unlink() {
        this.mSession.close();
        this.mSession = null;
        this.isInited = false;
        this.memoryCache.clearCache();
    }

    public void initIdSession(String peerId) {
        this.mPeerId = peerId;
        this.mSession = SessionManager.getInstance(this.mPeerId);
        this.mSession.open(new LinkedList());
    }

    public void initNameSession(String peerName) {
        this.mPeerName = peerName;
    }

    public void assertSessioned() {
        if (this.mPeerId == null || this.mPeerName == null) {
            throw new RuntimeException("You must init im session first");
        }
    }

    public synchronized void registerListener(String peerId, MessageListener l) {
        assertSessioned();
        this.mListeners.put(peerId, l);
    }

    public synchronized void unRegisterListener(String peerId) {
        this.mListeners.remove(peerId);
    }

    public void watchPeer(String peerId) {
        assertSessioned();
        this.mWatchedPeers.add(peerId);
        List<String> peers = new ArrayList();
        peers.add(peerId);
        this.mSession.watchPeers(peers);
    }

    public void unWatchPeer(String peerId) {
        this.mWatchedPeers.remove(peerId);
        List<String> peers = new ArrayList();
        peers.add(peerId);
        this.mSession.unwatchPeers(peers);
    }

    public SessionManager getSession() {
        return this.mSession;
    }

    public void removeByUser(String peerId) {
        synchronized (this.memoryCache) {
            SQLiteDatabase database = DataBaseHelper.getInstance().getWritableDatabase();
            database.delete("im_session", new StringBuilder(String.valueOf(IMSessionDBInfo.OTHER_ID.name)).append(" = ?").toString(), new String[]{peerId});
            database.delete("message", new StringBuilder(String.valueOf(IMMessageDBInfo.TO_PEER_ID.name)).append(" = ? OR ").append(IMMessageDBInfo.FROM_PEER_ID.name).append(" = ?").toString(), new String[]{peerId, peerId});
            this.memoryCache.removeByUser(peerId);
        }
    }

    public void addRequest(MessageRequest request) {
        assertSessioned();
        synchronized (this.mRequests) {
            this.mRequests.add(request);
            this.mRequests.notify();
        }
    }

    public Cursor getCachedSession(boolean readCursor) {
        synchronized (this.memoryCache) {
            if (!this.isInited) {
                this.memoryCache.clearCache();
                SQLiteDatabase db = DataBaseHelper.getInstance().getReadableDatabase();
                Cursor cursor = db.query("im_session", null, null, null, null, null, null);
                if (cursor != null) {
                    try {
                        this.mUnreadNum = 0;
                        while (cursor.moveToNext()) {
                            String peerId = cursor.getString(cursor.getColumnIndex(IMSessionDBInfo.OTHER_ID.name));
                            String peerName = cursor.getString(cursor.getColumnIndex(IMSessionDBInfo.OTHER_NAME.name));
                            String peerUrl = cursor.getString(cursor.getColumnIndex(IMSessionDBInfo.OTHER_AVATAR.name));
                            Cursor msgCursor = db.query("message", null, new StringBuilder(String.valueOf(IMMessageDBInfo.TO_PEER_ID.name)).append(" = ? OR ").append(IMMessageDBInfo.FROM_PEER_ID.name).append(" = ?").toString(), new String[]{peerId, peerId}, null, null, new StringBuilder(String.valueOf(IMMessageDBInfo.TIMESTAMP.name)).append(" DESC").toString());
                            if (msgCursor == null) {
                                continue;
                            }
                            try {
                                // Newest first: count the unread messages until the first non-unread one
                                int unreadNum = 0;
                                while (msgCursor.moveToNext()) {
                                    int status = msgCursor.getInt(msgCursor.getColumnIndex(IMMessageDBInfo.STATUS.name));
                                    if (status != IMMessage.STATUS_UNREAD) {
                                        break;
                                    }
                                    unreadNum++;
                                }
                                this.mUnreadNum += unreadNum;
                                msgCursor.moveToFirst();
                                long time = msgCursor.getLong(msgCursor.getColumnIndex(IMMessageDBInfo.TIMESTAMP.name));
                                String fromPeerId = msgCursor.getString(msgCursor.getColumnIndex(IMMessageDBInfo.FROM_PEER_ID.name));
                                String toPeerId = msgCursor.getString(msgCursor.getColumnIndex(IMMessageDBInfo.TO_PEER_ID.name));
                                int contentType = msgCursor.getInt(msgCursor.getColumnIndex(IMMessageDBInfo.TYPE.name));
                                String content = msgCursor.getString(msgCursor.getColumnIndex(IMMessageDBInfo.CONTENT.name));
                                IMContent.BaseContent chatContent;
                                switch (contentType) {
                                    case IMMessage.MSG_TYPE_TEXT:
                                        chatContent = new IMContent.TextContent();
                                        chatContent.parseFromString(content);
                                        break;
                                    case IMMessage.MSG_TYPE_TRADE:
                                        chatContent = new IMContent.TradeContent();
                                        chatContent.parseFromString(content);
                                        break;
                                    case IMMessage.MSG_TYPE_GOOD:
                                        chatContent = new IMContent.GoodContent();
                                        chatContent.parseFromString(content);
                                        break;
                                    case IMMessage.MSG_TYPE_REMIND:
                                        chatContent = new IMContent.RemindContent();
                                        chatContent.parseFromString(content);
                                        break;
                                    default:
                                        continue;
                                }
                                Account peerUser = new Account(peerId, peerName, peerUrl);
                                IMSession session = new IMSession(peerUser, new IMMessage(fromPeerId, toPeerId, null, contentType, chatContent, null), time, unreadNum);
                                this.memoryCache.putSession(peerId, session, true);
                            } finally {
                                msgCursor.close();
                            }
                        }
                        Intent intent = new Intent("com.ixronex.xiandan.IMMessage.UNREAD_NUM");
                        intent.putExtra("unread_num", this.mUnreadNum);
                        LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
                    } finally {
                        cursor.close();
                    }
                }
                this.isInited = true;
            }
            if (!readCursor) {
                return null;
            }
            List<IMSession> sessionList = this.memoryCache.getSessionList();
            MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "peer_id", "peer_name", "peer_url", "content", "num", "time", "icon_res"});
            int index = 0;
            for (IMSession session : sessionList) {
                IMMessage lastMessage = session.getLastMessage();
                Pair<String, Integer> content = getIMContent(lastMessage);
                Account peerUser = session.getPeerUser();
                matrixCursor.addRow(new Object[]{Integer.valueOf(index), peerUser.id, peerUser.nick, peerUser.avatar, content.first, Integer.valueOf(session.getUnreadNum()), Long.valueOf(session.getUpdateTime()), content.second});
                index++;
            }
            return matrixCursor;
        }
    }

    private Pair<String, Integer> getIMContent(IMMessage message) {
        IMContent.RemindContent reminder;
        String content = null;
        int iconRes = 0;
        switch (message.getType()) {
            case IMMessage.MSG_TYPE_TEXT:
                content = ((IMContent.TextContent) message.getContent()).text;
                break;
            case IMMessage.MSG_TYPE_TRADE:
                IMContent.TradeContent trade = (IMContent.TradeContent) message.getContent();
                iconRes = R.drawable.im_icon_trade_content;
                if (message.isReceive()) {
                    switch (trade.operation) {
                        case IMContent.TradeContent.TRADE_START:
                            if (trade.replyOper != IMContent.TradeContent.TRADE_ACCEPT) {
                                if (trade.replyOper != IMContent.TradeContent.TRADE_REFUSE) {
                                    content = String.format(this.mResources.getString(R.string.trade_owner_receive_price), new Object[]{Long.valueOf(trade.price)});
                                    break;
                                }
                                content = String.format(this.mResources.getString(R.string.trade_owner_refuse_price), new Object[]{Long.valueOf(trade.price)});
                                break;
                            }
                            content = String.format(this.mResources.getString(R.string.trade_owner_accept_price), new Object[]{Long.valueOf(trade.price)});
                            break;
                        case IMContent.TradeContent.TRADE_ACCEPT:
                            content = String.format(this.mResources.getString(R.string.trade_buy_receive_accept), new Object[]{Long.valueOf(trade.price)});
                            break;
                        case IMContent.TradeContent.TRADE_REFUSE:
                            content = String.format(this.mResources.getString(R.string.trade_buy_receive_refuse), new Object[]{Long.valueOf(trade.price)});
                            break;
                        default:
                            break;
                    }
                } else if (trade.operation == IMContent.TradeContent.TRADE_START) {
                    content = String.format(this.mResources.getString(R.string.trade_buy_send_price), new Object[]{Long.valueOf(trade.price)});
                }
                break;
            case IMMessage.MSG_TYPE_GOOD:
                if (message.isReceive()) {
                    content = this.mResources.getString(R.string.trade_buy_receive_good);
                } else {
                    content = this.mResources.getString(R.string.trade_owner_send_good);
                }
                iconRes = R.drawable.im_icon_good_content;
                break;
            case IMMessage.MSG_TYPE_REMIND:
                reminder = (IMContent.RemindContent) message.getContent();
                iconRes = R.drawable.im_icon_trade_remind;
                switch (reminder.cause) {
                    case IMContent.RemindContent.CAUSE_PAY:
                        content = this.mResources.getString(R.string.chat_remind_pay);
                        break;
                    case IMContent.RemindContent.CAUSE_SEND:
                        content = this.mResources.getString(R.string.chat_remind_send);
                        break;
                    case IMContent.RemindContent.CAUSE_RECEIVE:
                        content = this.mResources.getString(R.string.chat_remind_receive);
                        break;
                    case IMContent.RemindContent.CAUSE_SURE:
                        content = this.mResources.getString(R.string.chat_remind_pay);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return new Pair(content, Integer.valueOf(iconRes));
    }

    public int getUnreadNum() {
        return this.mUnreadNum;
    }

    private void updateUnreadNum(int num) {
        if (num != 0) {
            this.mUnreadNum += num;
            if (this.mUnreadNum < 0) {
                this.mUnreadNum = 0;
            }
            Intent intent = new Intent("com.ixronex.xiandan.IMMessage.UNREAD_NUM");
            intent.putExtra("unread_num", this.mUnreadNum);
            LocalBroadcastManager.getInstance(this.mContext).sendBroadcast(intent);
        }
    }

    public void setAllMessageReaded(String fromPeerId) {
        Log.d(TAG, "setAllMessageReaded peerId : " + fromPeerId);
        ReadMessageRequest req = new ReadMessageRequest(fromPeerId);
        addRequest(req);
    }

    public void sendRemindMessage(Account peerUser, IMContent.RemindContent content) {
        IMMessage msg = new IMMessage(null, peerUser.id, this.mPeerName, IMMessage.MSG_TYPE_REMIND, content, UUID.randomUUID().toString());
        this.mSession.sendMessage(msg.generateMsg());
    }

    public void sendTextMessage(Account peerUser, IMContent.TextContent content) {
        IMMessage msg = new IMMessage(null, peerUser.id, this.mPeerName, IMMessage.MSG_TYPE_TEXT, content, UUID.randomUUID().toString());
        addRequest(new StartMessageRequest(peerUser, msg));
        this.mSession.sendMessage(msg.generateMsg());
    }

    public void sendGoodMessage(Account peerUser, IMContent.GoodContent content) {
        IMMessage msg = new IMMessage(null, peerUser.id, this.mPeerName, IMMessage.MSG_TYPE_GOOD, content, UUID.randomUUID().toString());
        addRequest(new StartMessageRequest(peerUser, msg));
        this.mSession.sendMessage(msg.generateMsg());
    }

    public void sendTradeMessage(Account peerUser, IMContent.TradeContent content) {
        IMMessage msg = new IMMessage(null, peerUser.id, this.mPeerName, IMMessage.MSG_TYPE_TRADE, content, UUID.randomUUID().toString());
        addRequest(new StartMessageRequest(peerUser, msg));
        this.mSession.sendMessage(msg.generateMsg());
    }

    public void replyTradeMessage(Account peerUser, IMContent.TradeContent content, String objId) {
        IMMessage msg = new IMMessage(null, peerUser.id, this.mPeerName, IMMessage.MSG_TYPE_TRADE, content, objId);
        addRequest(new ReplyTradeRequest(peerUser, msg));
        this.mSession.sendMessage(msg.generateMsg());
    }

    public void setMessageSendResult(AVMessage message, boolean result) {
        addRequest(new SetMessageSendResultRequest(message, result));
    }

    public void receiveMessage(AVMessage message) {
        addRequest(new ReceiveMessageRequest(message));
    }

    public void insertImContextMsg(SQLiteDatabase db, boolean send, IMMessage message) {
        String context = message.getContextJson();
        if (context != null) {
            ContentValues values = new ContentValues();
            values.put(IMMessageDBInfo.TO_PEER_ID.name, message.getPeerId());
            values.put(IMMessageDBInfo.PEER_NAME.name, message.getPeerName());
            values.put(IMMessageDBInfo.TYPE.name, Integer.valueOf(IMMessage.MSG_TYPE_CONTEXT));
            values.put(IMMessageDBInfo.CONTENT.name, context);
            values.put(IMMessageDBInfo.TIMESTAMP.name, Long.valueOf(System.currentTimeMillis()));
            db.insert("message", null, values);
        }
    }

    static {
        TAG = IMMessageManager.class.getSimpleName();
        sInstance = null;
    }
}
