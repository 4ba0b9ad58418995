/*
 * Describes one CV sent by a job seeker for a job. It holds the seeker, boss and job ids, plus
 * copied text for the boss's name, avatar and title. It also holds the job's city, coordinates,
 * company, financing stage, position, education, salary and experience. Each member is a plain
 * accessor, so nothing is loaded or checked here and the copied text is not kept in step with the
 * ids.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class SendCVJobRecord implements Serializable {

    /**
     * Ids are primitive longs, so an unset one reads 0, not null.
     */
    private long id;
    /**
     * 求职者id
     */
    private long jobHunterId;
    /**
     * 老板id
     */
    private long bossId;
    /**
     * 老板姓名
     */
    private String bossName;
    /**
     * 老板头像
     */
    private String bossAvatar;
    /**
     * 老板职位
     */
    private String bossJobTitle;
    /**
     * 发布记录id
     */
    private long jobId;
    /**
     * Stored as text beside the coordinates; this class does not check that the two agree.
     */
    private String jobCityName;
    /**
     * 经度
     */
    private double jobAddressLng;
    /**
     * 纬度
     */
    private double jobAddressLat;

    /**
     * 公司名称
     */
    private String jobCompanyName;
    /**
     * 公司融资阶段
     */
    private String jobFinancingStageName;
    /**
     * 职位名称
     */
    private String jobPositionName;

    /**
     * 学历
     */
    private String jobEducationName;
    /**
     * 薪资范围
     */
    private String jobSalaryName;
    /**
     * 经验要求
     */
    private String jobExperienceName;

    /**
     * A plain string with no parsing or format check; it stays null until setCreateTime is called.
     */
    private String createTime;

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

    public long getBossId() {
        return bossId;
    }

    public void setBossId(long bossId) {
        this.bossId = bossId;
    }

    public String getBossName() {
        return bossName;
    }

    /**
     * The boss name, avatar and title are set one by one; changing bossId does not update them.
     */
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
     * Longitude and latitude are doubles defaulting to 0.0. A record that never had them set
     * reports the point 0, 0 instead of a missing location.
     */
    public void setJobAddressLng(double jobAddressLng) {
        this.jobAddressLng = jobAddressLng;
    }

    public double getJobAddressLat() {
        return jobAddressLat;
    }

    public void setJobAddressLat(double jobAddressLat) {
        this.jobAddressLat = jobAddressLat;
    }

    public String getJobCompanyName() {
        return jobCompanyName;
    }

    /**
     * Company, stage, position, education, salary and experience are held as display strings, not
     * codes. This class offers no way to map them back to codes.
     */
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

    public String getJobEducationName() {
        return jobEducationName;
    }

    public void setJobEducationName(String jobEducationName) {
        this.jobEducationName = jobEducationName;
    }

    public String getJobSalaryName() {
        return jobSalaryName;
    }

    public void setJobSalaryName(String jobSalaryName) {
        this.jobSalaryName = jobSalaryName;
    }

    public String getJobExperienceName() {
        return jobExperienceName;
    }

    public void setJobExperienceName(String jobExperienceName) {
        this.jobExperienceName = jobExperienceName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
