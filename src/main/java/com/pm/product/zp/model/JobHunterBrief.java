/*
 * Summarises a job seeker for display: identity, phone number, stated objective, current company
 * and position, a medal id, and three flags about the viewer's relation to this person. Every
 * value is stored and returned exactly as set, with no derived fields.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 求职者简要信息, shown on the chat and detail screens.
 */
public class JobHunterBrief implements Serializable {

    private long id;                    //id
    private String name;                //姓名
    private String avatar;              //头像
    private String phone;               //手机号
    private String objective;           //求职意向
    private String companyName;         //公司名称
    private String positionName;        //职位名称
    /**
     * medalId is an int that defaults to 0 when nothing sets it; this class gives its values no
     * meaning.
     */
    private int medalId;                //勋章id
    /**
     * The three boolean flags default to false, so an instance built without setting them reads as
     * not collected, not contacted and no phone exchanged.
     */
    private boolean collect;            //是否收藏
    private boolean communication;      //是否沟通过
    private boolean phoneRecord;        //是否已交换电话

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    /**
     * The boolean getters use the is-prefix, so JavaBeans-style mappers see the properties
     * collect, communication and phoneRecord.
     */
    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isCommunication() {
        return communication;
    }

    public void setCommunication(boolean communication) {
        this.communication = communication;
    }

    public boolean isPhoneRecord() {
        return phoneRecord;
    }

    public void setPhoneRecord(boolean phoneRecord) {
        this.phoneRecord = phoneRecord;
    }
}
