/*
 * Records one employer who viewed the user, with that employer's id, name, avatar, job title and
 * company, held as a mutable bean with no derived values.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 看过我的老板
 */
public class PreviewBossRecord implements Serializable {

    /**
     * id identifies this record and is separate from bossId, which identifies the employer; both
     * default to 0 until set.
     */
    private long id;                    //id
    private long bossId;                //老板id
    private String bossName;            //老板姓名
    private String bossAvatar;          //老板头像
    private String bossJobTitle;        //老板职务
    /**
     * companyName is stored directly as text, and no company id is held here to look it up by.
     */
    private String companyName;         //公司名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBossId() {
        return bossId;
    }

    public void setBossId(long bossId) {
        this.bossId = bossId;
    }

    public String getBossName() {
        return bossName;
    }

    public void setBossName(String bossName) {
        this.bossName = bossName;
    }

    public String getBossAvatar() {
        return bossAvatar;
    }

    public void setBossAvatar(String bossAvatar) {
        this.bossAvatar = bossAvatar;
    }

    public String getBossJobTitle() {
        return bossJobTitle;
    }

    public void setBossJobTitle(String bossJobTitle) {
        this.bossJobTitle = bossJobTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
