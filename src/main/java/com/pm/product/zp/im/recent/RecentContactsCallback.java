package com.pm.product.zp.im.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表的回调
 */
public interface RecentContactsCallback {

    /**
     * 最近联系人列表数据加载完成
     */
    void onRecentContactsLoaded();

    /**
     * 未读数变化
     */
    void onUnreadCountChange(int unreadCount);

    /**
     * 点击最近联系人
     */
    void onItemClick(RecentContact recent);

    /**
     * 附件消息（语音、自定义消息等）要显示的内容，返回 null 时使用默认内容
     */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    /**
     * 提示消息要显示的内容，返回 null 时使用默认内容
     */
    String getDigestOfTipMsg(RecentContact recent);
}
