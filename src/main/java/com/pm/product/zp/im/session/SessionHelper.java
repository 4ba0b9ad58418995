/*
 * Sets up chat session features once through init. It registers the parser that turns custom
 * attachment JSON into CustomAttachment objects, maps each custom type to the view holder class
 * that draws it, and installs the avatar click handler. startP2PSession opens the one-to-one chat
 * screen for an account.
 */
package com.pm.product.zp.im.session;

import android.app.Activity;
import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.session.activity.UserProfileActivity;
import com.pm.product.zp.im.session.extension.CustomAttachParser;
import com.pm.product.zp.im.session.extension.CustomAttachmentType;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderFactory;
import com.pm.product.zp.im.session.viewholder.impl.MsgViewHolderBossJob;
import com.pm.product.zp.im.session.viewholder.impl.MsgViewHolderExchangePhone;
import com.pm.product.zp.im.session.viewholder.impl.MsgViewHolderInterview;
import com.pm.product.zp.im.session.viewholder.impl.MsgViewHolderJobHunterJob;
import com.pm.product.zp.im.session.viewholder.impl.MsgViewHolderResume;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.model.UserInfo;

/**
 * 会话窗口的定制：自定义消息的解析和展示、头像点击
 */
public class SessionHelper {

    public static void init() {
        // 注册自定义消息附件解析器
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());

        // 注册自定义消息的展示
        MsgViewHolderFactory.register(CustomAttachmentType.ExchangePhone, 0, MsgViewHolderExchangePhone.class);
        MsgViewHolderFactory.register(CustomAttachmentType.Interview, 0, MsgViewHolderInterview.class);
        MsgViewHolderFactory.register(CustomAttachmentType.Resume, 0, MsgViewHolderResume.class);
        // 沟通职位卡片：boss 看求职者卡片，求职者看职位卡片
        MsgViewHolderFactory.register(CustomAttachmentType.Job, UserInfo.ROLE_BOSS, MsgViewHolderBossJob.class);
        // The Job type is registered twice with different role keys, so the card drawn depends on
        // the viewer's role; the other types pass 0 in place of a role.
        MsgViewHolderFactory.register(CustomAttachmentType.Job, UserInfo.ROLE_JOB_HUNTER, MsgViewHolderJobHunterJob.class);

        // 点击对方头像查看资料
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {
                // The profile screen starts only from an Activity context; any other context makes
                // the tap do nothing. In a P2P session, the session id passed is the chat
                // partner's account.
                if (context instanceof Activity) {
                    UserProfileActivity.startActivity((Activity) context, message.getSessionId());
                }
            }

            // Long presses on an avatar have no effect.
            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {
            }
        });
    }

    /**
     * 打开点对点聊天
     */
    public static void startP2PSession(Context context, String account) {
        // Passes null for both trailing arguments.
        P2PMessageActivity.start(context, account, null, null);
    }
}
