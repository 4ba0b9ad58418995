/*
 * Holds one record that joins a job hunter's profile, a boss's identity and a full job posting,
 * with location, salary range, experience range and display labels, plus its own id and a creation
 * time. It is a plain mutable bean: the setters store each value as given, and the getters read
 * them back without computing anything. Both the hunter's expected salary and the job's salary
 * appear as a numeric pair and as text, and no method relates the two sides. Unlike the other two
 * interest records, this one has no jobHunterSex field.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization covers the whole record.
 */
public class InterestedJobRecord implements Serializable
{
    /**
     * The record id, jobHunterId, bossId and jobId are four separate longs, each reading 0 until
     * its setter is called.
     */
    private long id;
    private long jobHunterId;  //id
    private String jobHunterName;  //用户昵称
    private String jobHunterAvatar;  //用户头像
    /**
     * This is the job hunter's expected range. It is stored apart from the job's own jobMinSalary
     * and jobMaxSalary, and nothing here compares the expectation with the offer.
     */
    private int jobHunterMaxSalary;  //最大薪资
    private int jobHunterMinSalary;  //最小薪资
    private String jobHunterSalaryName;  //薪资
    private String jobHunterCompanyName;  //公司名称
    private String jobHunterPositionName;  //职位名称
    private String jobHunterSkill;  //技能
    private String jobHunterWorkDate;  //工作时间
    private String jobHunterAdvantage;  //优势
    private String jobHunterEducationName;  //学历
    private long bossId;  //老板id
    private String bossName;  //老板昵称
    private String bossAvatar;  //老板头像
    private String bossJobTitle;  //老板职务
    /**
     * Defaults to 0, so a record with no job set looks the same as one pointing at job id 0.
     */
    private long jobId;  //职位id
    private String jobCityName;  //城市名称
    /**
     * Both coordinates default to 0.0, so a record whose location was never set reads as the point
     * (0.0, 0.0), which is indistinguishable from a real coordinate at that spot.
     */
    private double jobAddressLng;  //经度
    private double jobAddressLat;  //纬度
    private String jobCompanyName;  //公司名称
    private String jobFinancingStageName;  //融资阶段
    private String jobPositionName;  //职位
    /**
     * The job's salary is held as this numeric pair and again as jobSalaryName text; each is set
     * on its own, with no check that min does not exceed max.
     */
    private int jobMaxSalary;  //职位最大薪资
    private int jobMinSalary;  //职位最小薪资
    private String jobSalaryName;  //薪资
    /**
     * The experience range works like the salary pairs: two ints plus the jobExperienceName text,
     * all set independently, with no ordering check between min and max.
     */
    private int jobMaxExperience;  //最大工作经验
    private int jobMinExperience;  //最小工作经验
    private String jobExperienceName;  //工作经验
    private String jobEducationName;  //工作学历
    /**
     * Stored as an unparsed String, so ordering records by it compares characters, not times.
     */
    private String createTime;  //创建时间


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the raw work-date text; no duration is derived from it here.
     */
    public String getJobHunterWorkDate() {
        return jobHunterWorkDate;
    }

    public void setJobHunterWorkDate(String jobHunterWorkDate) {
        this.jobHunterWorkDate = jobHunterWorkDate;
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

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getJobCityName() {
        return jobCityName;
    }

    public void setJobCityName(String jobCityName) {
        this.jobCityName = jobCityName;
    }

    public double getJobAddressLng() {
        return jobAddressLng;
    }

    /**
     * Accepts any double, including NaN or values outside -180 to 180, because no range check is
     * made.
     */
    public void setJobAddressLng(double jobAddressLng) {
        this.jobAddressLng = jobAddressLng;
    }

    public double getJobAddressLat() {
        return jobAddressLat;
    }

    /**
     * Likewise takes any double, with no check that it lies within -90 to 90.
     */
    public void setJobAddressLat(double jobAddressLat) {
        this.jobAddressLat = jobAddressLat;
    }

    public String getJobCompanyName() {
        return jobCompanyName;
    }

    public void setJobCompanyName(String jobCompanyName) {
        this.jobCompanyName = jobCompanyName;
    }

    public String getJobFinancingStageName() {
        return jobFinancingStageName;
    }

    public void setJobFinancingStageName(String jobFinancingStageName) {
        this.jobFinancingStageName = jobFinancingStageName;
    }

    public String getJobPositionName() {
        return jobPositionName;
    }

    public void setJobPositionName(String jobPositionName) {
        this.jobPositionName = jobPositionName;
    }

    public int getJobMaxSalary() {
        return jobMaxSalary;
    }

    public void setJobMaxSalary(int jobMaxSalary) {
        this.jobMaxSalary = jobMaxSalary;
    }

    public int getJobMinSalary() {
        return jobMinSalary;
    }

    public void setJobMinSalary(int jobMinSalary) {
        this.jobMinSalary = jobMinSalary;
    }

    public String getJobSalaryName() {
        return jobSalaryName;
    }

    public void setJobSalaryName(String jobSalaryName) {
        this.jobSalaryName = jobSalaryName;
    }

    public int getJobMaxExperience() {
        return jobMaxExperience;
    }

    /**
     * Stores the value as given even if it is below jobMinExperience.
     */
    public void setJobMaxExperience(int jobMaxExperience) {
        this.jobMaxExperience = jobMaxExperience;
    }

    public int getJobMinExperience() {
        return jobMinExperience;
    }

    public void setJobMinExperience(int jobMinExperience) {
        this.jobMinExperience = jobMinExperience;
    }

    public String getJobExperienceName() {
        return jobExperienceName;
    }

    public void setJobExperienceName(String jobExperienceName) {
        this.jobExperienceName = jobExperienceName;
    }

    public String getJobEducationName() {
        return jobEducationName;
    }

    public void setJobEducationName(String jobEducationName) {
        this.jobEducationName = jobEducationName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
