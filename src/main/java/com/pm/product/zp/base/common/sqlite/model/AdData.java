/*
 * LiteOrm entity for one cached ad: an image address and a link address, stored under an id that
 * the caller sets. Each field maps to a column of the same name.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 广告缓存 (from AdInfo); AdDataUtil replaces all rows at once.
 */
@Table("AdData")
public class AdData {

    /**
     * With BY_MYSELF, LiteOrm does not generate the id, so it must be set before saving. Objects
     * that share an id map to the same row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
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
