/*
 * One entry of a résumé's work history: company, industry, department, position, dates, content,
 * results and skill tags, kept as a serializable record with a getter and setter per field. Each
 * id field sits beside a name field for the same thing, and the setters store them independently,
 * so changing one leaves the other as it was. No setter validates a value or relates it to another
 * field.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作经历
 */
public class WorkExperience implements Serializable {

    /**
     * Primitive ids read 0 until set and are never null.
     */
    private long id;                    //id
    private long companyId;             //公司id
    private String companyName;         //公司名称
    private long companyIndustryId;     //行业id
    private String companyIndustryName; //行业名称
    private String department;          //部门
    private long positionId;            //职位id
    private String positionName;        //职位名称
    /**
     * Kept apart from positionName; nothing here derives one from the other, so each must be set
     * on its own.
     */
    private String positionShowName;    //职位显示名称
    /**
     * Start and end are plain strings with no parsing or ordering check, so an end date earlier
     * than the start is stored as given.
     */
    private String startDate;           //开始时间
    private String endDate;             //结束时间
    private String workContent;         //工作内容
    private String workPerformance;     //工作业绩
    /**
     * Starts as an empty list, so a fresh instance returns a list rather than null; the setter
     * stores the caller's list itself, null included.
     */
    private List<WorkSkill> workExperienceSkillList = new ArrayList<>(); //技能标签

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCompanyIndustryId() {
        return companyIndustryId;
    }

    public void setCompanyIndustryId(long companyIndustryId) {
        this.companyIndustryId = companyIndustryId;
    }

    public String getCompanyIndustryName() {
        return companyIndustryName;
    }

    public void setCompanyIndustryName(String companyIndustryName) {
        this.companyIndustryName = companyIndustryName;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionShowName() {
        return positionShowName;
    }

    public void setPositionShowName(String positionShowName) {
        this.positionShowName = positionShowName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getWorkContent() {
        return workContent;
    }

    public void setWorkContent(String workContent) {
        this.workContent = workContent;
    }

    public String getWorkPerformance() {
        return workPerformance;
    }

    public void setWorkPerformance(String workPerformance) {
        this.workPerformance = workPerformance;
    }

    /**
     * Returns the live list, so adding to it edits this experience's tags directly.
     */
    public List<WorkSkill> getWorkExperienceSkillList() {
        return workExperienceSkillList;
    }

    public void setWorkExperienceSkillList(List<WorkSkill> workExperienceSkillList) {
        this.workExperienceSkillList = workExperienceSkillList;
    }
}
