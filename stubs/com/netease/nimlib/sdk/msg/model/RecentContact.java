package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Stand-in for the NetEase IM SDK's recent contact: one session with its last message and its
 * unread count. The contact id is the partner's account.
 */
public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final String recentMessageId;
    private final MsgTypeEnum msgType;
    private final MsgAttachment attachment;
    private final long time;
    private final int unreadCount;

    /**
     * In the NetEase SDK RecentContact is an interface filled in by the SDK's own queries. This
     * stub is a fixed class built by the caller, so its unread count never changes.
     */
    public RecentContact(String contactId, SessionTypeEnum sessionType, String content, String recentMessageId,
                         MsgTypeEnum msgType, MsgAttachment attachment, long time, int unreadCount) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.content = content;
        this.recentMessageId = recentMessageId;
        this.msgType = msgType;
        this.attachment = attachment;
        this.time = time;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
