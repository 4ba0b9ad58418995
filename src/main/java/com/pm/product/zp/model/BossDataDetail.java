/*
 * Bundles what one boss detail view needs into a single serializable object: the user record, the
 * boss record, the company record and the boss's jobs. Each part is filled through its own setter,
 * and nothing here links the parts or checks that they belong together.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 老板详情: the boss, the company and the boss's jobs.
 */
public class BossDataDetail implements Serializable {

    /**
     * All four parts start as fresh empty objects, so getters return non-null until a setter is
     * given null, and nested fields can be read before any data is filled in.
     */
    private UserInfo userInfo = new UserInfo(); //用户信息
    private BossInfo userBoss = new BossInfo(); //老板信息
    private CompanyInfo companyInfo = new CompanyInfo(); //公司信息
    private List<JobInfo> jobList = new ArrayList<>(); //职位列表

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public BossInfo getUserBoss() {
        return userBoss;
    }

    public void setUserBoss(BossInfo userBoss) {
        this.userBoss = userBoss;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<JobInfo> getJobList() {
        return jobList;
    }

    public void setJobList(List<JobInfo> jobList) {
        this.jobList = jobList;
    }
}
