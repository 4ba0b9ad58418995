package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's message service. Messages of the logged-in account are kept
 * in memory (loaded from the backend replacement at login); sending goes to the backend.
 */
public class MsgService {
    /** Chatting with nobody: every incoming message counts as unread and is notified. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return NimCore.send(message);
    }

    public void saveMessageToLocal(IMMessage message, boolean notify) {
        NimCore.saveLocal(message, notify);
    }

    public InvocationFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        return NimCore.download(message);
    }

    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return NimCore.queryByUuid(uuids);
    }

    /** Up to limit messages of the anchor's session older than the anchor, oldest first. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return NimCore.queryHistory(anchor, limit);
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return NimCore.queryRecentContacts();
    }

    /** The session on screen: its messages are read at once and raise no notification. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        NimCore.setChattingAccount(account);
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        NimCore.clearUnread(account);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return NimCore.sendNotification(notification);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        NimCore.setAttachmentParser(parser);
    }
}
