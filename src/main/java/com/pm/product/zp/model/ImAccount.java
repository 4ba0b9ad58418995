/*
 * Pairs an account identifier with its token as a mutable bean; both start null and are returned
 * exactly as set, with no validation.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 云信账号
 */
public class ImAccount implements Serializable {

    private String accid;               //账号
    private String token;               //令牌

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
