/*
 * Serializable bean for one ad holding an id, an image address and a link address, each read and
 * written through plain getters and setters with no validation; the id is 0 until set.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 广告信息, parsed from the base-data reply and cached in AdData.
 */
public class AdInfo implements Serializable {

    private long id;                    //id
    private String imgUrl;              //图片地址
    private String linkUrl;             //链接地址

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
