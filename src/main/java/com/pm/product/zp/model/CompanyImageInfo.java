/*
 * Holds one company picture as an id and an image path string.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 公司图片
 */
public class CompanyImageInfo implements Serializable {

    private long id;                    //id
    /**
     * A text reference only; loading the image is left to whoever reads it.
     */
    private String imgPath;             //图片地址

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
