/*
 * Holds one résumé as a single serializable value: the user's record, the job hunter's record, and
 * four lists of work, project and education experience and social pages. Every field starts as a
 * fresh empty object or list, so a new instance never returns null from its getters. Each setter
 * replaces the reference as given, so passing null makes the matching getter return null.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 简历: the user, the job hunter and the experience lists.
 */
public class ResumeData implements Serializable {

    private UserInfo userInfo = new UserInfo(); //用户信息
    private JobHunterInfo jobHunter = new JobHunterInfo(); //求职者信息
    /**
     * Getters hand out these live lists, not copies, so adding to a returned list changes this
     * résumé directly.
     */
    private List<WorkExperience> workExperiences = new ArrayList<>(); //工作经历
    private List<ProjectExperience> projectExperiences = new ArrayList<>(); //项目经历
    private List<EducationExperience> educationExperiences = new ArrayList<>(); //教育经历
    private List<UserWebSite> socialHomePages = new ArrayList<>(); //社交主页

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public JobHunterInfo getJobHunter() {
        return jobHunter;
    }

    public void setJobHunter(JobHunterInfo jobHunter) {
        this.jobHunter = jobHunter;
    }

    public List<WorkExperience> getWorkExperiences() {
        return workExperiences;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show up here too.
     */
    public void setWorkExperiences(List<WorkExperience> workExperiences) {
        this.workExperiences = workExperiences;
    }

    public List<ProjectExperience> getProjectExperiences() {
        return projectExperiences;
    }

    public void setProjectExperiences(List<ProjectExperience> projectExperiences) {
        this.projectExperiences = projectExperiences;
    }

    public List<EducationExperience> getEducationExperiences() {
        return educationExperiences;
    }

    public void setEducationExperiences(List<EducationExperience> educationExperiences) {
        this.educationExperiences = educationExperiences;
    }

    public List<UserWebSite> getSocialHomePages() {
        return socialHomePages;
    }

    public void setSocialHomePages(List<UserWebSite> socialHomePages) {
        this.socialHomePages = socialHomePages;
    }
}
