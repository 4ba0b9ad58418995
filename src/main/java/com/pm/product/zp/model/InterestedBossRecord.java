/*
 * Holds one record that links a job hunter's profile and expected salary to a boss's identity and
 * company, together with its own id and a creation time. It is a plain mutable bean: fields start
 * at their defaults, each setter writes one field and each getter reads it back. No method derives
 * or checks one field from another. Its fields match InterestedJobHunterRecord field for field, so
 * values can be copied across one to one.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so default Java serialization covers the whole record.
 */
public class InterestedBossRecord implements Serializable
{

    /**
     * This record id is separate from jobHunterId and bossId, and all three read 0 when unset.
     */
    private long id;
    private long jobHunterId;  //id
    private String jobHunterName;  //昵称
    private String jobHunterAvatar;  //头像
    private int jobHunterSex;  //性别
    /**
     * The expected salary is held twice: as this numeric pair and as the text in
     * jobHunterSalaryName. Each setter updates its own field only, so nothing keeps the two forms
     * in step or checks that min does not exceed max. For example, setting min 15 and max 10
     * stores both values as they are.
     */
    private int jobHunterMaxSalary;  //期望最大薪资
    private int jobHunterMinSalary;  //期望最小薪资
    private String jobHunterSalaryName;  //期望薪资
    private String jobHunterCompanyName;  //公司
    private String jobHunterPositionName;  //职位
    private String jobHunterSkill;  //技能
    /**
     * Kept as text, so no duration is computed or validated in this class.
     */
    private String jobHunterWorkDate;  //工作时长
    private String jobHunterAdvantage;  //优势
    private String jobHunterEducationName;  //学历
    private long bossId;
    private String bossName;
    private String bossAvatar;  //头像
    private String bossJobTitle;  //职位
    private String bossCompanyName;  //公司
    /**
     * Stored as an unparsed String, so sorting records by it compares characters rather than
     * instants.
     */
    private String createTime;  //创建时间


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

    public void setJobHunterSex(int jobHunterSex) {
        this.jobHunterSex = jobHunterSex;
    }

    public int getJobHunterMaxSalary() {
        return jobHunterMaxSalary;
    }

    /**
     * Accepts any int, including a value below jobHunterMinSalary or a negative number.
     */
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
