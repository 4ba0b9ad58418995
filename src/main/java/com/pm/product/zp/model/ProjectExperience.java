/*
 * Holds one project entry of a profile (name, role, link, description, results and date range) as
 * a mutable bean with no validation or derived values.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 项目经历
 */
public class ProjectExperience implements Serializable {

    /**
     * The long id defaults to 0 until set.
     */
    private long id;                    //id
    private String projectName;         //项目名称
    private String projectRole;         //担任角色
    /**
     * projectUrl is kept as plain text; nothing here checks that it is a well-formed link.
     */
    private String projectUrl;          //项目链接
    /**
     * Description and performance are free text with no length limit applied here.
     */
    private String projectDescription;  //项目描述
    private String projectPerformance;  //项目业绩
    /**
     * Start and end dates are unparsed strings; nothing here checks their format or that the start
     * comes before the end.
     */
    private String startDate;           //开始时间
    private String endDate;             //结束时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectRole() {
        return projectRole;
    }

    public void setProjectRole(String projectRole) {
        this.projectRole = projectRole;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public String getProjectPerformance() {
        return projectPerformance;
    }

    public void setProjectPerformance(String projectPerformance) {
        this.projectPerformance = projectPerformance;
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

    /**
     * Stores whatever string is given, null included.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
