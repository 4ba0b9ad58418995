/*
 * Chooses the ViewHolder class for a message from its type. Tip and audio messages get fixed
 * holders, custom messages are looked up in a static registry filled by register, and everything
 * else is shown as text. Registry keys combine the custom attachment type and a role, so one
 * custom type can render differently for each logged-in role.
 */
package com.pm.product.zp.im.session.viewholder;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.im.session.extension.CustomAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息类型对应的展示（ViewHolder）
 */
public class MsgViewHolderFactory {

    // "自定义消息类型:角色" -> ViewHolder，角色 0 表示不分角色
    private static final Map<String, Class<? extends MsgViewHolderBase>> customHolders = new HashMap<>();

    /**
     * 注册自定义消息的展示
     *
     * @param attachType 自定义消息类型（CustomAttachmentType）
     * @param role       只对此角色有效，0 不分角色
     */
    public static void register(int attachType, int role, Class<? extends MsgViewHolderBase> viewHolder) {
        // The key is the type and role joined by a colon, so register(5, 2, X) stores under 5:2;
        // registering the same pair again replaces the earlier class.
        customHolders.put(attachType + ":" + role, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        switch (message.getMsgType()) {
            case tip:
                return MsgViewHolderTip.class;
            case audio:
                return MsgViewHolderAudio.class;
            case custom:
                if (message.getAttachment() instanceof CustomAttachment) {
                    int type = ((CustomAttachment) message.getAttachment()).getType();
                    // A role-independent entry wins; only without it is the user's last login role
                    // tried, so type 5 with role 2 looks up 5:0 and then 5:2, and a miss on both
                    // falls through to text.
                    Class<? extends MsgViewHolderBase> viewHolder = customHolders.get(type + ":0");
                    if (viewHolder == null) {
                        viewHolder = customHolders.get(type + ":" + UserDataUtil.getUserInfo().getLastLoginRole());
                    }
                    if (viewHolder != null) {
                        return viewHolder;
                    }
                }
                // 不认识的自定义消息显示其文字内容
                return MsgViewHolderText.class;
            default:
                return MsgViewHolderText.class;
        }
    }
}
