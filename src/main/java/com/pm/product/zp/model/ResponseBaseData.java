/*
 * Carries a version number with one BaseData object and a list of BaseConfig entries. The
 * constructor makes both non-null and empty, so callers can read or add to them at once. The
 * setters swap in caller references unchanged, including null.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据返回体结构
 */
public class ResponseBaseData implements Serializable {

    /**
     * 当前最新版本
     */
    private long version;
    private BaseData data;

    private List<BaseConfig> config;

    public ResponseBaseData() {
        this.config = new ArrayList<>();
        this.data = new BaseData();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public BaseData getData() {
        return data;
    }

    public void setData(BaseData data) {
        this.data = data;
    }

    public List<BaseConfig> getConfig() {
        return config;
    }

    public void setConfig(List<BaseConfig> config) {
        this.config = config;
    }
}
