/*
 * Carries one interview invitation between a job seeker and an employer: each side's id, name and
 * notes, plus the company, position, salary, place, time and a status code. The class is a plain
 * bean whose setters store values unchanged and whose getters return them, so it enforces no moves
 * between the status codes. The status field is meant to hold one of the static codes, and
 * statusName carries a display label that is set separately.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 面试邀请
 */
public class InvitedInterviewRecord implements Serializable {

    /**
     * Codes run from 1 to 6, so 0, the default of an unset status field, matches none of them.
     */
    public static int INTERVIEW_STATUS_NEW = 1; //待接受
    public static int INTERVIEW_STATUS_ACCEPT = 2; //已接受
    public static int INTERVIEW_STATUS_REJECT = 3; //已拒绝
    public static int INTERVIEW_STATUS_CANCEL = 4; //已取消
    public static int INTERVIEW_STATUS_WITHDRAW = 5; //已撤回
    /**
     * These codes are static and shared by every record; compare status against them instead of
     * repeating the literal numbers.
     */
    public static int INTERVIEW_STATUS_DONE = 6; //已完成

    private long id;                    //id
    private long userId;                //求职者id
    private String userName;            //求职者姓名
    private String userAvatar;          //求职者头像
    /**
     * Each party's own note is held apart from the general remark field further down.
     */
    private String userRemark;          //求职者评价
    private long bossId;                //老板id
    private String bossName;            //老板姓名
    private String bossRemark;          //老板备注
    private String companyName;         //公司名称
    private String companyLogo;         //公司logo
    private String positionName;        //职位名称
    private String salaryName;          //薪资
    private String address;             //面试地址
    /**
     * The interview time is a plain string with no parsed format, so ordering or comparing times
     * means parsing it outside this class.
     */
    private String interviewTime;       //面试时间
    private String remark;              //备注
    /**
     * Any int is accepted here, including values outside 1 to 6, and statusName is never updated
     * from it.
     */
    private int status;                 //状态
    private String statusName;          //状态名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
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

    public String getBossRemark() {
        return bossRemark;
    }

    public void setBossRemark(String bossRemark) {
        this.bossRemark = bossRemark;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getSalaryName() {
        return salaryName;
    }

    public void setSalaryName(String salaryName) {
        this.salaryName = salaryName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInterviewTime() {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changing status leaves statusName as it was, so both must be set together for them to match.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }
}
