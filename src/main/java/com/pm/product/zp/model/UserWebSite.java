/*
 * A serializable holder for one social home page address, stored as given with no format check.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 社交主页
 */
public class UserWebSite implements Serializable {

    private String website;             //网址

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
