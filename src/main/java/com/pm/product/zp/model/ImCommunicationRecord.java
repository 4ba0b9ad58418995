/*
 * Holds one conversation record between a job hunter and a boss about a job, as a plain mutable
 * bean. The no-argument constructor leaves every field at its default, and the setters then fill
 * the record field by field. The fields fall into three groups: the job being discussed, the job
 * hunter, and the boss, plus role, time, medal and level values. No method reads or combines
 * another field, so the record carries exactly what callers set, with nothing derived or checked.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization writes the whole record
 * without custom handling.
 */
public class ImCommunicationRecord implements Serializable
{
    /**
     * Defaults to 0 until setJobId is called, so a record whose job was never set cannot be told
     * apart from one whose job id really is 0.
     */
    private long jobId;
    private String jobFinancingStageName; //融资阶段
    private String jobPositionName; //职位名称
    private String jobCityName; //城市
    private String jobExperienceName; //经验
    private String jobEducationName; //学历
    /**
     * Salary is kept only as display text here, with no numeric min and max fields, so nothing in
     * this class can compare or sort records by salary.
     */
    private String jobSalaryName; //薪资
    private String jobCompanyName;   //公司名称
    /**
     * Defaults to 0 like the other id fields, and no method here gives the value any meaning.
     */
    private long communicationRoleId; //通讯角色id
    private String careerObjectiveSalary;  //职业意向薪资
    private String careerObjective;  //职业意向
    private String jobSearchingStatus;  //求职状态
    /**
     * Held as an unparsed String, so no format is enforced, and any ordering done on it as a
     * String compares characters, not instants.
     */
    private String communicationTime;  //沟通时间
    private long jobHunterId;  //求职者的id
    private String jobHunterName;  //求职者的名字
    private String jobHunterAvatar;  //求职者的头像
    /**
     * A plain int with no range check; an unset value reads as 0, and any mapping to a label
     * happens outside this class.
     */
    private int jobHunterSex;  //求职者的性别
    private String jobHunterCompanyName;  //求职者的公司
    private String jobHunterPositionName;  //求职者的职位名称
    /**
     * Work start date and birth date are stored as text only; any age or years-of-work figure is
     * not computed here and has to be worked out by the caller from these strings.
     */
    private String jobHunterWorkDate;  //求职者的开始工作时间
    private String jobHunterBirthDate;  //求职者的生日
    private String jobHunterEducationName;  //求职者的学历
    private String bossName;  //老板的名字
    private String bossAvatar;  //老板的头像
    private String bossJobTitle;  //老板的职务


    /**
     * Both default to 0 and accept any int, negatives included, because the setters store the
     * value as given.
     */
    private int medalId;  //勋章id
    private int level;  //等级




    /**
     * This is the only constructor, so every instance starts with numeric fields at 0 and String
     * fields null, and is built up through the setters in any order.
     */
    public ImCommunicationRecord() {
    }


    public long getJobId() {
        return jobId;
    }

    /**
     * Like every setter in this class, it stores the argument unchanged and touches no other
     * field, so calls can come in any order and later calls simply overwrite earlier ones.
     */
    public void setJobId(long jobId) {
        this.jobId = jobId;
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

    public String getJobCityName() {
        return jobCityName;
    }

    public void setJobCityName(String jobCityName) {
        this.jobCityName = jobCityName;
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

    public String getJobSalaryName() {
        return jobSalaryName;
    }

    public void setJobSalaryName(String jobSalaryName) {
        this.jobSalaryName = jobSalaryName;
    }

    public String getJobCompanyName() {
        return jobCompanyName;
    }

    public void setJobCompanyName(String jobCompanyName) {
        this.jobCompanyName = jobCompanyName;
    }

    public long getCommunicationRoleId() {
        return communicationRoleId;
    }

    public void setCommunicationRoleId(long communicationRoleId) {
        this.communicationRoleId = communicationRoleId;
    }

    public String getCareerObjectiveSalary() {
        return careerObjectiveSalary;
    }

    public void setCareerObjectiveSalary(String careerObjectiveSalary) {
        this.careerObjectiveSalary = careerObjectiveSalary;
    }

    public String getCareerObjective() {
        return careerObjective;
    }

    public void setCareerObjective(String careerObjective) {
        this.careerObjective = careerObjective;
    }

    public String getJobSearchingStatus() {
        return jobSearchingStatus;
    }

    public void setJobSearchingStatus(String jobSearchingStatus) {
        this.jobSearchingStatus = jobSearchingStatus;
    }

    public String getCommunicationTime() {
        return communicationTime;
    }

    public void setCommunicationTime(String communicationTime) {
        this.communicationTime = communicationTime;
    }

    /**
     * Returns 0 when setJobHunterId was never called, the same default as jobId and
     * communicationRoleId.
     */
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

   

    public String getJobHunterBirthDate() {
        return jobHunterBirthDate;
    }

    public void setJobHunterBirthDate(String jobHunterBirthDate) {
        this.jobHunterBirthDate = jobHunterBirthDate;
    }


    public String getJobHunterWorkDate() {
        return jobHunterWorkDate;
    }

    public void setJobHunterWorkDate(String jobHunterWorkDate) {
        this.jobHunterWorkDate = jobHunterWorkDate;
    }

    public String getJobHunterEducationName() {
        return jobHunterEducationName;
    }

    public void setJobHunterEducationName(String jobHunterEducationName) {
        this.jobHunterEducationName = jobHunterEducationName;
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

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
