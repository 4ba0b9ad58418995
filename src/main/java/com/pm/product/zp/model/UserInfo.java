/*
 * Holds one account's identity, contact data and role flags, with each coded int paired with a
 * display-name string, plus greeting settings. The three role constants give values for
 * lastLoginRole. All other members are plain accessors, so codes and names are set separately and
 * nothing is validated.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Codes for lastLoginRole: 1 for job seeker, 2 for boss and 3 for none. A new object's
     * lastLoginRole is 0, which matches none of them.
     */
    public static int ROLE_JOB_HUNTER = 1;
    public static int ROLE_BOSS = 2;
    public static int ROLE_NONE = 3;

    /**
     * A primitive long, so it reads 0 until set.
     */
    private long id;

    private String userName;

    /**
     * phone, avatar and wxCode are plain strings with no format check; each stays null until its
     * setter runs.
     */
    private String phone;

    private String avatar;

    private String wxCode;

    private int lastLoginRole;
    /**
     * Text for lastLoginRole, not derived from it here; setting the code alone leaves the old text
     * in place.
     */
    private String lastLoginRoleName;

    /**
     * isBoss and isJobHunter are separate ints, each set on its own. Neither is checked against
     * the other or against lastLoginRole.
     */
    private int isBoss;
    private String isBossName;

    private int isJobHunter;
    private String isJobHunterName;

    /**
     * 账户状态
     */
    private int status;
    /**
     * Matches status only when the caller sets both.
     */
    private String statusName;
    /**
     * 打招呼语
     */
    private String greetingWords;
    /**
     * 立即沟通
     */
    private int greeting;
    /**
     * Follows greeting only when the caller sets both; greetingWords is stored apart from either.
     */
    private String greetingName;

    /**
     * A plain string, not parsed or checked in this class.
     */
    private String createTime;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWxCode() {
        return wxCode;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public int getLastLoginRole() {
        return lastLoginRole;
    }

    public void setLastLoginRole(int lastLoginRole) {
        this.lastLoginRole = lastLoginRole;
    }

    public int getIsBoss() {
        return isBoss;
    }

    public void setIsBoss(int isBoss) {
        this.isBoss = isBoss;
    }

    public int getIsJobHunter() {
        return isJobHunter;
    }

    public void setIsJobHunter(int isJobHunter) {
        this.isJobHunter = isJobHunter;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastLoginRoleName() {
        return lastLoginRoleName;
    }

    public void setLastLoginRoleName(String lastLoginRoleName) {
        this.lastLoginRoleName = lastLoginRoleName;
    }

    public String getIsBossName() {
        return isBossName;
    }

    public void setIsBossName(String isBossName) {
        this.isBossName = isBossName;
    }

    public String getIsJobHunterName() {
        return isJobHunterName;
    }

    public void setIsJobHunterName(String isJobHunterName) {
        this.isJobHunterName = isJobHunterName;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getGreeting() {
        return greeting;
    }

    public void setGreeting(int greeting) {
        this.greeting = greeting;
    }

    public String getGreetingName() {
        return greetingName;
    }

    public void setGreetingName(String greetingName) {
        this.greetingName = greetingName;
    }

    public String getGreetingWords() {
        return greetingWords;
    }

    public void setGreetingWords(String greetingWords) {
        this.greetingWords = greetingWords;
    }
}
