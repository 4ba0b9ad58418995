/*
 * Base custom attachment that serializes to the same {type, data} shape that CustomAttachParser
 * reads; subclasses override parseData and packData to carry their own fields.
 */
package com.pm.product.zp.im.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件：{"type": 类型, "data": 数据}。业务数据放在消息扩展字段 CUSTOMER_IM_DATA 中。
 */
public class CustomAttachment implements MsgAttachment {

    protected final int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    protected void parseData(JSONObject data) {
    }

    protected JSONObject packData() {
        return null;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        JSONObject data = packData();
        // Base packData returns null, so a plain attachment serializes as just {"type":n} with no
        // data key; the send flag does not change the output.
        if (data != null) {
            object.put("data", data);
        }
        return object.toJSONString();
    }
}
