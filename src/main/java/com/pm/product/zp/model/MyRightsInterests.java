/*
 * Records one boss's entitlement: its id and name, three pairs of granted and used counts,
 * validity time strings, an expiry flag and an extra phone count. All members are plain accessors.
 * No remainder is computed, used counts are not capped at granted ones, and overdue is stored
 * rather than worked out from endTime.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class MyRightsInterests implements Serializable {
    /**
     * A primitive long, so it reads 0 until setId is called.
     */
    private long id;
    /** 用户ID */
    private long bossId;
    /** 权益ID */
    private long rightsAndInterestsId;
    /** 权益名称 */
    private String rightsAndInterestsName;
    /** 赠送免费次数 */
    private int freeNumber;
    /** 已使用免费次数 */
    private int usedFreeNumber;
    /** 赠送热点次数 */
    private int hotNumber;
    /** 已使用热点次数 */
    private int usedHotNumber;
    /** 通讯点数 */
    private int communicationNumber;
    /** 已使用通讯点数 */
    private int usedCommunicationNumber;
    /** 通讯点有效期 */
    private String communicationTime;
    /** 权益开始时间 */
    private String beginTime;
    /** 权益结束时间 */
    private String endTime;
    /** 是否过期 false: 未过期; true:已过期; */
    private boolean overdue;
    /**
     * Like the other int counts, it starts at 0 and changes only through setPhoneNumber.
     */
    private int phoneNumber;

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

    public long getRightsAndInterestsId() {
        return rightsAndInterestsId;
    }

    public void setRightsAndInterestsId(long rightsAndInterestsId) {
        this.rightsAndInterestsId = rightsAndInterestsId;
    }

    public String getRightsAndInterestsName() {
        return rightsAndInterestsName;
    }

    public void setRightsAndInterestsName(String rightsAndInterestsName) {
        this.rightsAndInterestsName = rightsAndInterestsName;
    }

    public int getFreeNumber() {
        return freeNumber;
    }

    public void setFreeNumber(int freeNumber) {
        this.freeNumber = freeNumber;
    }

    /**
     * Kept apart from freeNumber with no link between them. A caller wanting the remainder must
     * subtract, e.g. 5 granted and 2 used leaves 3. Nothing here stops used from exceeding
     * granted; the hot and communication pairs work the same way.
     */
    public int getUsedFreeNumber() {
        return usedFreeNumber;
    }

    public void setUsedFreeNumber(int usedFreeNumber) {
        this.usedFreeNumber = usedFreeNumber;
    }

    public int getHotNumber() {
        return hotNumber;
    }

    public void setHotNumber(int hotNumber) {
        this.hotNumber = hotNumber;
    }

    public int getUsedHotNumber() {
        return usedHotNumber;
    }

    public void setUsedHotNumber(int usedHotNumber) {
        this.usedHotNumber = usedHotNumber;
    }

    public int getCommunicationNumber() {
        return communicationNumber;
    }

    public void setCommunicationNumber(int communicationNumber) {
        this.communicationNumber = communicationNumber;
    }

    public int getUsedCommunicationNumber() {
        return usedCommunicationNumber;
    }

    public void setUsedCommunicationNumber(int usedCommunicationNumber) {
        this.usedCommunicationNumber = usedCommunicationNumber;
    }

    public String getCommunicationTime() {
        return communicationTime;
    }

    /**
     * communicationTime, beginTime and endTime are plain strings with no parsing or format check
     * here.
     */
    public void setCommunicationTime(String communicationTime) {
        this.communicationTime = communicationTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isOverdue() {
        return overdue;
    }

    /**
     * Set by the caller; the flag is not recomputed when beginTime or endTime change.
     */
    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public int getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(int phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
