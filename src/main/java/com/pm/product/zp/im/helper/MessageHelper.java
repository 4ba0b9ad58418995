/*
 * Builds and sends NIM instant messages for the chat feature: plain text, tip notices, and card
 * messages that carry a job-communication record or an interview record. The card senders pick the
 * peer account from the logged-in user's last role through isBoss, turn the business record into
 * JSON with fastjson, and hand it to sendCustomMsg. sendCustomMsg stores that JSON under the
 * CUSTOMER_IM_DATA key of the remote extension. Tip messages go to the server or are only saved
 * locally, depending on a flag. getName resolves display names for P2P sessions from the user info
 * cache.
 */
package com.pm.product.zp.im.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.im.cache.NimUserInfoCache;
import com.pm.product.zp.im.session.extension.CustomAttachment;
import com.pm.product.zp.im.session.extension.CustomAttachmentType;
import com.pm.product.zp.im.session.extension.JobAttachment;
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息辅助类
 */

public class MessageHelper {

    /**
     * 返回消息显示名称
     *
     * @param account
     * @param sessionType
     * @return
     */
    public static String getName(String account, SessionTypeEnum sessionType) {
        // Only P2P sessions map the account to a display name; any other session type returns the
        // account unchanged.
        if (sessionType == SessionTypeEnum.P2P) {
            return NimUserInfoCache.getInstance().getUserDisplayName(account);
        }
        return account;
    }

    /**
     * 发送 TIP 消息，发送到服务器或仅保存到本地
     */
    public static void sendTipMsg(String tipMsg, String targetAccount, SessionTypeEnum sessionType, boolean isSendServer,
                                  boolean enablePush) {
        // Capacity 1 because the map only ever holds the "content" entry.
        final Map<String, Object> content = new HashMap<>(1);

        content.put("content", tipMsg);

        IMMessage message = MessageBuilder.createTipMessage(targetAccount, sessionType);

        // The tip text travels in the remote extension under "content", so receivers must read it
        // from there.
        message.setRemoteExtension(content);

        // 设置消息通知配置
        final CustomMessageConfig config = new CustomMessageConfig();
        // Tips never raise the unread count, and push follows the caller's flag.
        config.enableUnreadCount = false;
        config.enablePush = enablePush;
        message.setConfig(config);

        // Set before both branches, so a tip that is only saved locally is also stored with
        // success status.
        message.setStatus(MsgStatusEnum.success);

        if (isSendServer) {
            // The false argument sends it as a new message rather than a resend.
            NIMClient.getService(MsgService.class).sendMessage(message, false);
        } else {
            // The true argument asks the SDK to notify message observers about the locally saved
            // tip.
            NIMClient.getService(MsgService.class).saveMessageToLocal(message, true);
        }
    }

    /**
     * 发送求职信息名片
     *
     * @param communicationRecord
     */
    public static void sendJobMsg(CommunicationRecord communicationRecord) {
        // 卡片数据按 ImCommunicationRecord 的字段给出
        JSONObject imData = (JSONObject) JSON.toJSON(communicationRecord);
        // Uses the boss id when the record's role is ROLE_BOSS and the job hunter id otherwise;
        // for example, role boss with bossId 7 gives 7.
        imData.put("communicationRoleId", communicationRecord.getCommunicationRole() == UserInfo.ROLE_BOSS
                ? communicationRecord.getBossId() : communicationRecord.getJobHunterId());
        // communicationTime is filled from the record's createTime.
        imData.put("communicationTime", communicationRecord.getCreateTime());
        // The card goes to the opposite side of the current login role: a boss sends to the job
        // hunter, anyone else sends to the boss.
        String targetAccount = isBoss() ? BaseConstant.getJobHunterImAccount(communicationRecord.getJobHunterId())
                : BaseConstant.getBossImAccount(communicationRecord.getBossId());
        // The visible text is "沟通职位：" followed by the position name, while the full record rides
        // in the extension.
        sendCustomMsg(targetAccount, "沟通职位：" + communicationRecord.getJobPositionName(), new JobAttachment(), imData);
    }

    /**
     * 发送文字消息
     *
     * @param textMsg
     * @param targetAccount
     */
    public static void sendTextMsg(String textMsg, String targetAccount) {
        // Always sent as a P2P text message, with no extension or config.
        IMMessage message = MessageBuilder.createTextMessage(targetAccount, SessionTypeEnum.P2P, textMsg);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * 发送面试邀请名片
     *
     * @param interviewRecord
     */
    public static void sendInterviewMsg(InvitedInterviewRecord interviewRecord) {
        // boss 发给求职者，求职者发给 boss
        String targetAccount = isBoss() ? BaseConstant.getJobHunterImAccount(interviewRecord.getUserId())
                : BaseConstant.getBossImAccount(interviewRecord.getBossId());
        // The four known status codes get fixed wording, and any other status, such as a fresh
        // invitation, shows the position name.
        String content;
        if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT) {
            content = "已接受面试邀请";
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_REJECT) {
            content = "已拒绝面试邀请";
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL) {
            content = "已取消面试";
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW) {
            content = "已撤回面试邀请";
        } else {
            content = "面试邀请：" + interviewRecord.getPositionName();
        }
        // The whole interview record is serialized and attached, so the receiver gets every field,
        // not only the status text.
        sendCustomMsg(targetAccount, content, new CustomAttachment(CustomAttachmentType.Interview), JSON.toJSON(interviewRecord));
    }

    /**
     * The role comes from locally stored user info, so a user whose last login role changed sends
     * to the other side.
     */
    private static boolean isBoss() {
        return UserDataUtil.getUserInfo().getLastLoginRole() == UserInfo.ROLE_BOSS;
    }

    /**
     * 发送自定义消息，业务数据放在扩展字段 CUSTOMER_IM_DATA 中
     */
    private static void sendCustomMsg(String targetAccount, String content, MsgAttachment attachment, Object imData) {
        // Capacity 1 because only the CUSTOMER_IM_DATA entry is stored.
        Map<String, Object> ext = new HashMap<>(1);
        ext.put(BaseConstant.CUSTOMER_IM_DATA, imData);
        // Every custom card is P2P, and content is the text passed to the builder alongside the
        // attachment.
        IMMessage message = MessageBuilder.createCustomMessage(targetAccount, SessionTypeEnum.P2P, content, attachment);
        message.setRemoteExtension(ext);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

}
