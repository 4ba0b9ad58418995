/*
 * Serializable flat record of one communication between a job hunter and a boss about a job. It
 * carries the three ids plus copied display fields for each side: the hunter's name, avatar,
 * salary range and résumé details; the boss's name, avatar and title; and the job's city,
 * coordinates, salary, experience and education. Every value is a plain get/set property with no
 * derived logic, so text fields such as jobSalaryName are stored apart from the numeric ranges
 * next to them. No field has an initializer, so strings start null and numbers start at 0.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class CommunicationRecord implements Serializable {

    /**
     * The record id is a long that stays 0 until set; no method here assigns or checks it.
     */
    private long id;           //id
    /**
     * communicationRole is a bare int code and communicationRoleName is its text; this class gives
     * no meaning to particular values and does not keep the two in step.
     */
    private int communicationRole;          //沟通角色
    private String communicationRoleName;   //沟通角色名称
    private long jobHunterId;               //猎职者id
    private String jobHunterName;           //猎职者名称
    private String jobHunterAvatar;         //猎职者头像
    /**
     * The hunter's sex is an int code with no constants defined in this class, so its meaning
     * comes from whoever fills it.
     */
    private int jobHunterSex;               //猎职者性别
    /**
     * Minimum and maximum salary are separate ints; nothing here enforces that min is at most max,
     * and jobHunterSalaryName is set on its own rather than built from the two numbers.
     */
    private int jobHunterMinSalary;         //猎职者最小薪资
    private int jobHunterMaxSalary;         //猎职者最大薪资
    private String jobHunterSalaryName;     //猎职者薪资名称
    private String jobHunterCompanyName;    //猎职者公司名称
    private String jobHunterPositionName;   //猎职者职位名称
    /**
     * Skill and advantage are each a single free-text string, not a list, so any splitting into
     * tags happens outside this class.
     */
    private String jobHunterSkill;          //猎职者擅长技能
    private String jobHunterAdvantage;      //猎职者简历亮点
    private String jobHunterEducationName;  //猎职者学历名称
    /**
     * The hunter's work date is kept as a raw string and is never parsed here.
     */
    private String jobHunterWorkDate;       //猎职者工作时间
    /**
     * bossId and jobId link this record to the other side and to the job by number only; the name,
     * avatar and title fields beside them are stored copies and are not refreshed from those ids.
     */
    private long bossId;                    //老板id
    private String bossName;                //老板名称
    private String bossAvatar;              //老板头像
    private String bossJobTitle;            //老板职位
    private long jobId;                     //职位ID
    private String jobCityName;             //职位所在城市
    /**
     * Longitude and latitude are doubles with no range check; an unset record reads 0.0, 0.0,
     * which is itself a valid point, so missing coordinates cannot be told apart from a real zero
     * by value alone.
     */
    private double jobAddressLng;           //职位所在经度
    private double jobAddressLat;           //职位所在纬度
    private String jobCompanyName;          //职位所在公司
    private String jobFinancingStageName;   //职位融资阶段
    private String jobPositionName;         //职位名称
    /**
     * The job's salary range mirrors the hunter's: two independent ints plus a separately stored
     * jobSalaryName, with no check that max is at least min.
     */
    private int jobMaxSalary;               //最大薪资
    private int jobMinSalary;               //最小薪资
    private String jobSalaryName;           //薪资名称
    /**
     * The experience bounds follow the same pattern: both ints default to 0, and jobExperienceName
     * is not derived from them.
     */
    private int jobMaxExperience;           //最大职位经验
    private int jobMinExperience;           //最小职位经验
    private String jobExperienceName;       //职位经验名称
    private String jobEducationName;        //职位学历名称
    /**
     * createTime is a plain string, so any sorting by creation time compares text rather than
     * instants.
     */
    private String createTime;              //创建时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCommunicationRole() {
        return communicationRole;
    }

    public void setCommunicationRole(int communicationRole) {
        this.communicationRole = communicationRole;
    }

    public String getCommunicationRoleName() {
        return communicationRoleName;
    }

    public void setCommunicationRoleName(String communicationRoleName) {
        this.communicationRoleName = communicationRoleName;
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

    /**
     * The accessors for max salary come before those for min, but each reads and writes only its
     * own field, so their order has no effect.
     */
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

    public String getJobHunterWorkDate() {
        return jobHunterWorkDate;
    }

    public void setJobHunterWorkDate(String jobHunterWorkDate) {
        this.jobHunterWorkDate = jobHunterWorkDate;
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
     * The value is stored exactly as passed, with no range check against valid longitude or
     * latitude bounds.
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

    /**
     * The string is stored and returned unchanged; no parsing or formatting happens here.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
