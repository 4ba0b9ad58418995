/*
 * Records one job seeker who viewed the user. It holds the seeker's identity along with position,
 * salary, company, education, work start date, advantages and skills as display text, all stored
 * and returned exactly as set.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 看过我的求职者
 */
public class PreviewJobHunterRecord implements Serializable {

    /**
     * id identifies this record, while jobHunterId identifies the person; both default to 0.
     */
    private long id;                    //id
    private long jobHunterId;           //求职者id
    private String jobHunterName;       //姓名
    private String jobHunterAvatar;     //头像
    /**
     * Sex is an int code whose values this class does not define, and 0 is also what an unset
     * field reads as.
     */
    private int jobHunterSex;           //性别
    private String positionName;        //职位
    /**
     * Salary, company and education are held as names only, with no ids, so they serve as display
     * text rather than as references.
     */
    private String salaryName;          //薪资
    private String companyName;         //公司
    private String educationName;       //学历
    /**
     * workDate is a free-form string, so any work-duration figure has to come from parsing it
     * outside this class.
     */
    private String workDate;            //开始工作时间
    private String advantage;           //优势
    /**
     * skill is a single String, unlike the JobSkill list used by JobInfo, so any split into
     * several skills lives inside the text itself.
     */
    private String skill;               //技能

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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public String getWorkDate() {
        return workDate;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }
}
