/*
 * Bundles the data for one job's detail view: the published job, a list of recommended jobs, team
 * introduction text, team highlight strings and two flags. The object and list fields start
 * non-null, so a freshly built instance can be read without null checks until a setter replaces
 * them.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobDataDetail implements Serializable{
    /**
     * Starts as an empty JobInfo, so getPublishJob returns null only after setPublishJob has been
     * given null.
     */
    private JobInfo publishJob = new JobInfo();
    /**
     * The getters return this live list rather than a copy, so adding to getRecommend() changes
     * this object's contents.
     */
    private List<JobInfo> recommend = new ArrayList<>();
    private String teamIntroduction;
    /**
     * Both flags default to false until their setters are called.
     */
    private boolean collect;
    private boolean communication;
    private List<String> teamHighlight = new ArrayList<>();

    public JobInfo getPublishJob() {
        return publishJob;
    }

    public void setPublishJob(JobInfo publishJob) {
        this.publishJob = publishJob;
    }

    public List<JobInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<JobInfo> recommend) {
        this.recommend = recommend;
    }

    public String getTeamIntroduction() {
        return teamIntroduction;
    }

    public void setTeamIntroduction(String teamIntroduction) {
        this.teamIntroduction = teamIntroduction;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public boolean isCommunication() {
        return communication;
    }

    public void setCommunication(boolean communication) {
        this.communication = communication;
    }

    public List<String> getTeamHighlight() {
        return teamHighlight;
    }

    /**
     * Replaces the list reference as given, so passing null makes getTeamHighlight return null
     * afterwards.
     */
    public void setTeamHighlight(List<String> teamHighlight) {
        this.teamHighlight = teamHighlight;
    }
}
