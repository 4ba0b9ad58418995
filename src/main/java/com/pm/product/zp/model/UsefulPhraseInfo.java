/*
 * A serializable record of one saved common phrase: its id, which is 0 until set, and its message
 * text, which is null until set.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 常用语
 */
public class UsefulPhraseInfo implements Serializable {

    private long id;                    //id
    private String message;             //内容

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
