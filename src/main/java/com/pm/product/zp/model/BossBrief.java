/*
 * Carries the short set of boss details a screen needs in one serializable object: identity,
 * company, job title, phone, a level and whether phone numbers were already swapped. It holds no
 * logic beyond getters and setters.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 老板简要信息, shown on the chat and profile screens.
 */
public class BossBrief implements Serializable {

    private String name;                //姓名
    private String avatar;              //头像
    private String companyName;         //公司名称
    private String jobTitle;            //职务
    /**
     * Kept as a String, so leading zeros or a leading plus sign are not lost.
     */
    private String phone;               //手机号
    /**
     * A plain int with no range check here.
     */
    private int level;                  //等级
    /**
     * Defaults to false; its getter uses the is prefix, so bean tools see the property as
     * phoneRecord.
     */
    private boolean phoneRecord;        //是否已交换电话

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isPhoneRecord() {
        return phoneRecord;
    }

    public void setPhoneRecord(boolean phoneRecord) {
        this.phoneRecord = phoneRecord;
    }
}
