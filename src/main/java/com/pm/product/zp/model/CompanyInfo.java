/*
 * Holds one company profile as plain serializable data for list and detail screens: names, logo,
 * text, website, map point, industry, size, funding stage, hiring summary and boss avatars. Size
 * and funding stage come as an id plus a name, while industry comes only as a name. Counts are
 * stored values, not computed from the lists here.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公司信息
 */
public class CompanyInfo implements Serializable {

    private long id;                    //id
    /**
     * fullName and sortName are independent; nothing fills one from the other when it is empty.
     */
    private String fullName;            //全称
    private String sortName;            //简称
    /**
     * A text reference to the logo image, not image data.
     */
    private String logo;                //logo
    private String profile;             //公司介绍
    private String website;             //官网
    private String address;             //地址
    /**
     * Both coordinates default to 0.0, a real map point, so the coordinates alone cannot show that
     * no location was set.
     */
    private double addressLat;          //纬度
    private double addressLng;          //经度
    /**
     * Only a name, with no id beside it as scale and funding stage have, so filtering by industry
     * id needs another source.
     */
    private String industryName;        //行业
    /**
     * companyScaleId and companyScaleName, like financingStageId and financingStageName, are set
     * separately; change both or the id and its label drift apart.
     */
    private long companyScaleId;        //规模id
    private String companyScaleName;    //规模
    private long financingStageId;      //融资阶段id
    private String financingStageName;  //融资阶段
    /**
     * One text value, not a list of positions.
     */
    private String positionShowName;    //热招职位
    /**
     * Stored as given; nothing here counts jobs to fill it.
     */
    private int jobCount;               //在招职位数
    /**
     * A stored count, not bossAvatarList.size(), so the two can differ.
     */
    private int companyMembers;         //老板人数
    /**
     * Starts empty, so avatars can be added without a null check; setBossAvatarList replaces the
     * list object itself.
     */
    private List<String> bossAvatarList = new ArrayList<>(); //老板头像

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(double addressLat) {
        this.addressLat = addressLat;
    }

    public double getAddressLng() {
        return addressLng;
    }

    public void setAddressLng(double addressLng) {
        this.addressLng = addressLng;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public long getCompanyScaleId() {
        return companyScaleId;
    }

    public void setCompanyScaleId(long companyScaleId) {
        this.companyScaleId = companyScaleId;
    }

    public String getCompanyScaleName() {
        return companyScaleName;
    }

    public void setCompanyScaleName(String companyScaleName) {
        this.companyScaleName = companyScaleName;
    }

    public long getFinancingStageId() {
        return financingStageId;
    }

    public void setFinancingStageId(long financingStageId) {
        this.financingStageId = financingStageId;
    }

    public String getFinancingStageName() {
        return financingStageName;
    }

    public void setFinancingStageName(String financingStageName) {
        this.financingStageName = financingStageName;
    }

    public String getPositionShowName() {
        return positionShowName;
    }

    public void setPositionShowName(String positionShowName) {
        this.positionShowName = positionShowName;
    }

    public int getJobCount() {
        return jobCount;
    }

    public void setJobCount(int jobCount) {
        this.jobCount = jobCount;
    }

    public int getCompanyMembers() {
        return companyMembers;
    }

    public void setCompanyMembers(int companyMembers) {
        this.companyMembers = companyMembers;
    }

    public List<String> getBossAvatarList() {
        return bossAvatarList;
    }

    public void setBossAvatarList(List<String> bossAvatarList) {
        this.bossAvatarList = bossAvatarList;
    }
}
