package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 系统配置项; id says which setting val holds.
 */
public class BaseConfig implements Serializable {

    private long id;                    //配置id
    private String val;                 //配置值

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
