/*
 * Carries what a login returns: the token plus the user's general, boss and job-hunter records,
 * all serializable.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 登录返回: token and the user's role records.
 */
public class UserDataInfo implements Serializable {

    private String token;                       //令牌
    /**
     * Each record starts as an empty object, so a fresh instance never returns null from these
     * getters. Only a setter given null makes one return null.
     */
    private UserInfo userInfo = new UserInfo(); //用户信息
    private BossInfo userBoss = new BossInfo(); //老板信息
    private JobHunterInfo userJobHunter = new JobHunterInfo(); //求职者信息

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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

    public JobHunterInfo getUserJobHunter() {
        return userJobHunter;
    }

    public void setUserJobHunter(JobHunterInfo userJobHunter) {
        this.userJobHunter = userJobHunter;
    }
}
