/*
 * Voice attachment whose length is packed and parsed under the JSON key dur.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;

/**
 * Stand-in for the NetEase IM SDK's voice attachment: the file and its length in ms.
 */
public class AudioAttachment extends FileAttachment {
    private long duration;

    public AudioAttachment(File file, long duration) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.duration = duration;
    }

    public AudioAttachment(String json) {
        JSONObject data = JSON.parseObject(json);
        this.url = data.getString("url");
        this.size = data.getLongValue("size");
        this.path = data.getString("path");
        this.duration = data.getLongValue("dur");
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected JSONObject pack() {
        JSONObject json = super.pack();
        json.put("dur", duration);
        return json;
    }
}
