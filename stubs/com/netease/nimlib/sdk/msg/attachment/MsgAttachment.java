package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's message attachment; toJson is what travels to the partner.
 */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
