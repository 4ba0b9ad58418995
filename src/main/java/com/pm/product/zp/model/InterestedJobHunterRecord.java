/*
 * Describes one record of interest between a job hunter and a boss, carrying the hunter's profile
 * and salary expectation alongside the boss's name, avatar, title and company. It is a plain
 * mutable bean with no logic: defaults apply until the setters run, and the getters return the
 * stored values unchanged. It has the same fields as InterestedBossRecord, so code that fills one
 * can fill the other field for field.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * Default serialization writes every field, since each one is a primitive or a String.
 */
public class InterestedJobHunterRecord implements Serializable
{
    /**
     * Defaults to 0 when unset, so an id of 0 cannot be told apart from a record that was never
     * given one.
     */
    private long id;
    private long jobHunterId;  //id
    private String jobHunterName;  //用户昵称
    private String jobHunterAvatar;  //用户头像
    private int jobHunterSex;  //性别
    /**
     * The numeric range and the jobHunterSalaryName text are independent fields; the setters
     * neither derive the text from the numbers nor enforce that max is at least min.
     */
    private int jobHunterMaxSalary;  //最大薪资
    private int jobHunterMinSalary;  //最小薪资
    private String jobHunterSalaryName;  //薪资
    private String jobHunterCompanyName;  //公司名称
    private String jobHunterPositionName;  //职位名称
    private String jobHunterSkill;  //技能
    /**
     * Stored as raw text, so no date format is checked.
     */
    private String jobHunterWorkDate;  //工作时间
    private String jobHunterAdvantage;  //优势
    private String jobHunterEducationName;  //学历
    private long bossId;  //老板id
    private String bossName;  //老板昵称
    private String bossAvatar;  //老板头像
    private String bossJobTitle;  //老板职务
    private String bossCompanyName;  //公司名称
    /**
     * Kept as a String, so no format is enforced, and comparing two values compares characters.
     */
    private String createTime;  //创建时间




    /**
     * Returns whatever setId last stored, or 0 if it was never called.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobHunterId() {
        return jobHunterId;
    }

    public void setJobHunterId(long jobHunterId) {
        this.jobHunterId = jobHunterId;
    }

    public String getJobHunterName() {
        return jobHunterName;
    }

    public void setJobHunterName(String jobHunterName) {
        this.jobHunterName = jobHunterName;
    }

    public String getJobHunterAvatar() {
        return jobHunterAvatar;
    }

    public void setJobHunterAvatar(String jobHunterAvatar) {
        this.jobHunterAvatar = jobHunterAvatar;
    }

    public int getJobHunterSex() {
        return jobHunterSex;
    }

    /**
     * Any int is accepted, and 0 is the value read back when nothing was set.
     */
    public void setJobHunterSex(int jobHunterSex) {
        this.jobHunterSex = jobHunterSex;
    }

    public int getJobHunterMaxSalary() {
        return jobHunterMaxSalary;
    }

    public void setJobHunterMaxSalary(int jobHunterMaxSalary) {
        this.jobHunterMaxSalary = jobHunterMaxSalary;
    }

    public int getJobHunterMinSalary() {
        return jobHunterMinSalary;
    }

    public void setJobHunterMinSalary(int jobHunterMinSalary) {
        this.jobHunterMinSalary = jobHunterMinSalary;
    }

    public String getJobHunterSalaryName() {
        return jobHunterSalaryName;
    }

    public void setJobHunterSalaryName(String jobHunterSalaryName) {
        this.jobHunterSalaryName = jobHunterSalaryName;
    }

    public String getJobHunterCompanyName() {
        return jobHunterCompanyName;
    }

    public void setJobHunterCompanyName(String jobHunterCompanyName) {
        this.jobHunterCompanyName = jobHunterCompanyName;
    }

    public String getJobHunterPositionName() {
        return jobHunterPositionName;
    }

    public void setJobHunterPositionName(String jobHunterPositionName) {
        this.jobHunterPositionName = jobHunterPositionName;
    }

    public String getJobHunterSkill() {
        return jobHunterSkill;
    }

    public void setJobHunterSkill(String jobHunterSkill) {
        this.jobHunterSkill = jobHunterSkill;
    }

    public String getJobHunterWorkDate() {
        return jobHunterWorkDate;
    }

    public void setJobHunterWorkDate(String jobHunterWorkDate) {
        this.jobHunterWorkDate = jobHunterWorkDate;
    }

    public String getJobHunterAdvantage() {
        return jobHunterAdvantage;
    }

    public void setJobHunterAdvantage(String jobHunterAdvantage) {
        this.jobHunterAdvantage = jobHunterAdvantage;
    }

    public String getJobHunterEducationName() {
        return jobHunterEducationName;
    }

    public void setJobHunterEducationName(String jobHunterEducationName) {
        this.jobHunterEducationName = jobHunterEducationName;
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

    public String getBossCompanyName() {
        return bossCompanyName;
    }

    public void setBossCompanyName(String bossCompanyName) {
        this.bossCompanyName = bossCompanyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
