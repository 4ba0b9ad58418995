/*
 * Holds one company executive for display as plain serializable data: name, title, picture
 * reference and a free-text introduction.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 公司高管
 */
public class CompanyExecutivesInfo implements Serializable {

    private long id;                    //id
    private String name;                //姓名
    /**
     * The title as free text, not an id into BasePosition.
     */
    private String position;            //职务
    /**
     * A text reference to the picture, not image data.
     */
    private String avatar;              //头像
    /**
     * Free text with no length limit set here.
     */
    private String introduction;        //介绍

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
