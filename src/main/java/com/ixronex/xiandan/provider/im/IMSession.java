/*
 * Holds one conversation's state: the peer's account, the latest message, the time of the last
 * update and the unread count, which updateMessage and setAllMessageReaded change.
 */
package com.ixronex.xiandan.provider.im;

import com.ixronex.xiandan.client.entity.Account;

/**
 * 对应于IMMessageSessionDBUtil的一个对象相
 * 
 */
public class IMSession {
    private Account peerUser;

    private IMMessage lastMessage;

    private long updateTime;

    private int unreadNum;

    public IMSession(Account peerUser, IMMessage lastMessage, long updateTime, int unreadNum) {
        this.peerUser = peerUser;
        this.lastMessage = lastMessage;
        this.updateTime = updateTime;
        this.unreadNum = unreadNum;
    }

    /**
     * 更新对话框，比如目前最新的消息，未读消息数量，以及最后的时间
     * 
     * @param message
     * @param isReaded
     *            是否全 部已读，
     */
    public void updateMessage(long updateTime, boolean isReaded, IMMessage message) {
        this.updateTime = updateTime;
        // Example: with unreadNum 2, two calls with isReaded false give 4, and one call with true
        // resets it to 0.
        if (isReaded) {
            unreadNum = 0;
        } else {
            unreadNum += 1;
        }
        this.lastMessage = message;
    }

    public boolean updateUser(Account newPeer) {
        boolean result = false;
        // newPeer's avatar and nick must be non-null; the peer is replaced, and true returned,
        // only when either one differs.
        if (!newPeer.avatar.equals(peerUser.avatar)
                || !newPeer.nick.equals(peerUser.nick)) { // 内容有变化
            result = true;
            peerUser = newPeer;
        }
        return result;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    /* 设置消息全部已读 */
    public void setAllMessageReaded() {
        unreadNum = 0;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public Account getPeerUser() {
        return peerUser;
    }

    public IMMessage getLastMessage() {
        return lastMessage;
    }

}
