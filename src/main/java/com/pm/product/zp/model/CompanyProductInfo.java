/*
 * Holds one company product for display as plain serializable data: name, logo, website,
 * highlights and introduction, all free text besides the id.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 公司产品
 */
public class CompanyProductInfo implements Serializable {

    private long id;                    //id
    private String name;                //名称
    /**
     * A text reference to the logo image, not image data.
     */
    private String logo;                //logo
    /**
     * Spelled webSite here but website in CompanyInfo, so bean property names differ between the
     * two classes and any mapping must match each one.
     */
    private String webSite;             //网址
    /**
     * A single string, not a list; any splitting into items is up to the reader.
     */
    private String highlights;          //亮点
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getHighlights() {
        return highlights;
    }

    public void setHighlights(String highlights) {
        this.highlights = highlights;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
