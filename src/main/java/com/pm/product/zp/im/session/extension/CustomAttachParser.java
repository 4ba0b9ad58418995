/*
 * Turns custom attachment JSON of the form {type, data} into an attachment object. Guess, Sticker
 * and Job get their own classes, and any other type becomes a plain CustomAttachment holding the
 * number. The data object, when present, is handed to parseData.
 */
package com.pm.product.zp.im.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            // fastjson's getIntValue yields 0 when the key is missing, which falls through to a
            // plain attachment of type 0.
            int type = object.getIntValue("type");
            CustomAttachment attachment;
            if (type == CustomAttachmentType.Guess) {
                attachment = new GuessAttachment();
            } else if (type == CustomAttachmentType.Sticker) {
                attachment = new StickerAttachment();
            } else if (type == CustomAttachmentType.Job) {
                attachment = new JobAttachment();
            } else {
                attachment = new CustomAttachment(type);
            }
            JSONObject data = object.getJSONObject("data");
            if (data != null) {
                attachment.parseData(data);
            }
            return attachment;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
