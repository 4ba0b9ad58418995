package com.netease.nimlib.sdk.msg.attachment;

/**
 * Stand-in for the NetEase IM SDK's parser of custom attachments received.
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
