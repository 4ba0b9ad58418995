/*
 * Holds one education entry of a profile as a plain mutable bean: each getter returns the value
 * its setter last stored, with no checks and no derived values. Each referenced item (school,
 * education level, profession) is carried twice, as a numeric id and as a display name, and
 * nothing here keeps each pair consistent.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 教育经历
 */
public class EducationExperience implements Serializable {

    /**
     * Primitive long ids default to 0 until set, so a fresh instance cannot be told apart from one
     * whose id was set to 0 on purpose.
     */
    private long id;                    //id
    private long schoolId;              //学校id
    private String schoolName;          //学校名称
    private long educationId;           //学历id
    private String educationName;       //学历名称
    private long professionId;          //专业id
    private String professionName;      //专业名称
    /**
     * Dates are kept as free-form strings: no format is parsed or enforced, and nothing compares
     * startDate with endDate.
     */
    private String startDate;           //开始时间
    private String endDate;             //结束时间
    private String experienceAtSchool;  //在校经历

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public long getEducationId() {
        return educationId;
    }

    public void setEducationId(long educationId) {
        this.educationId = educationId;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public long getProfessionId() {
        return professionId;
    }

    public void setProfessionId(long professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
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

    public String getExperienceAtSchool() {
        return experienceAtSchool;
    }

    /**
     * Stores the given reference unchanged, including null or an empty string.
     */
    public void setExperienceAtSchool(String experienceAtSchool) {
        this.experienceAtSchool = experienceAtSchool;
    }
}
