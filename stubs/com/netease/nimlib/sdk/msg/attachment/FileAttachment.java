package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the NetEase IM SDK's file attachment: a local path and the server url of the file
 * (relative to the backend address).
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String url;
    protected long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    protected JSONObject pack() {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("size", size);
        return json;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = pack();
        if (!send) {
            json.put("path", path);
        }
        return json.toJSONString();
    }
}
