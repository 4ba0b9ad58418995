package com.pm.product.zp.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 通知, read back from NotifyData; bizData is a JSON string.
 */
public class NotifyInfo implements Serializable {

    private long id;                    //id
    private int bizType;                //业务类型
    private String bizData;             //业务数据
    private String text;                //通知内容
    private String createTime;          //创建时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public String getBizData() {
        return bizData;
    }

    public void setBizData(String bizData) {
        this.bizData = bizData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * bizData parsed as JSON; null when bizData is null.
     */
    public JSONObject getBizDataJSON() {
        return JSONObject.parseObject(bizData);
    }
}
