/*
 * Serializable container that bundles thirteen lists of base reference data, such as cities,
 * company scales, education levels, salary expectations, schools and skill tags. Each list is
 * exposed through a plain getter and setter with no further logic. Every list starts as an empty
 * ArrayList, so a fresh instance returns empty lists rather than null until a setter replaces one.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Because the class implements Serializable, every element stored in these lists must itself be
 * serializable, or Java serialization of an instance fails with NotSerializableException.
 */
public class BaseData implements Serializable {

    /**
     * Each list field is eagerly set to an empty ArrayList, so reading a section that was never
     * filled yields size zero instead of a NullPointerException.
     */
    private List<BaseCity> cityInfo = new ArrayList<>();            //城市列表
    private List<BaseCompanyScale> companyScale = new ArrayList<>(); //公司规模
    private List<BaseEducation> educationInfo = new ArrayList<>();   //学历列表
    private List<BaseExperience> experience = new ArrayList<>();     //工作经验
    private List<BaseFinancingStage> financingStage = new ArrayList<>(); //融资阶段
    private List<BaseIndustry> industry = new ArrayList<>();             //行业
    private List<BasePosition> positionInfo = new ArrayList<>();         //职位列表
    private List<BaseProfession> professionInfo = new ArrayList<>();     //职能列表
    private List<BaseReportContent> reportContent = new ArrayList<>();   //举报内容
    private List<BaseSalaryExpectation> salaryExpectation = new ArrayList<>();  //期望薪资
    private List<BaseSchool> schoolInfo = new ArrayList<>();               //学校
    private List<BaseSkill> skillInfo = new ArrayList<>();                  //技能标签
    private List<BaseTeamHighlight> teamHighlight = new ArrayList<>();    //团队亮点

    /**
     * Getters return the stored list itself, not a copy, so adding to or clearing the result
     * changes this instance; the same holds for every list getter below.
     */
    public List<BaseCity> getCityInfo() {
        return cityInfo;
    }

    /**
     * Setters keep the caller's list reference exactly as passed, so later changes to that list
     * show through here; passing null makes the matching getter return null and drops the
     * empty-list default.
     */
    public void setCityInfo(List<BaseCity> cityInfo) {
        this.cityInfo = cityInfo;
    }

    public List<BaseCompanyScale> getCompanyScale() {
        return companyScale;
    }

    public void setCompanyScale(List<BaseCompanyScale> companyScale) {
        this.companyScale = companyScale;
    }

    public List<BaseEducation> getEducationInfo() {
        return educationInfo;
    }

    public void setEducationInfo(List<BaseEducation> educationInfo) {
        this.educationInfo = educationInfo;
    }

    public List<BaseExperience> getExperience() {
        return experience;
    }

    public void setExperience(List<BaseExperience> experience) {
        this.experience = experience;
    }

    public List<BaseFinancingStage> getFinancingStage() {
        return financingStage;
    }

    public void setFinancingStage(List<BaseFinancingStage> financingStage) {
        this.financingStage = financingStage;
    }

    public List<BaseIndustry> getIndustry() {
        return industry;
    }

    public void setIndustry(List<BaseIndustry> industry) {
        this.industry = industry;
    }

    public List<BasePosition> getPositionInfo() {
        return positionInfo;
    }

    public void setPositionInfo(List<BasePosition> positionInfo) {
        this.positionInfo = positionInfo;
    }

    public List<BaseProfession> getProfessionInfo() {
        return professionInfo;
    }

    public void setProfessionInfo(List<BaseProfession> professionInfo) {
        this.professionInfo = professionInfo;
    }

    public List<BaseReportContent> getReportContent() {
        return reportContent;
    }

    public void setReportContent(List<BaseReportContent> reportContent) {
        this.reportContent = reportContent;
    }

    public List<BaseSalaryExpectation> getSalaryExpectation() {
        return salaryExpectation;
    }

    public void setSalaryExpectation(List<BaseSalaryExpectation> salaryExpectation) {
        this.salaryExpectation = salaryExpectation;
    }

    public List<BaseSchool> getSchoolInfo() {
        return schoolInfo;
    }

    public void setSchoolInfo(List<BaseSchool> schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    public List<BaseSkill> getSkillInfo() {
        return skillInfo;
    }

    public void setSkillInfo(List<BaseSkill> skillInfo) {
        this.skillInfo = skillInfo;
    }

    public List<BaseTeamHighlight> getTeamHighlight() {
        return teamHighlight;
    }

    /**
     * Uses the same reference semantics as the other setters: no copy is made, and null is stored
     * as given.
     */
    public void setTeamHighlight(List<BaseTeamHighlight> teamHighlight) {
        this.teamHighlight = teamHighlight;
    }
}
