/*
 * LiteOrm entity mapped to the table UserData: one row per id with name, phone, token, avatar,
 * role flags, creation time, greeting settings and status. The fields are private and reached only
 * through plain getters and setters that neither check nor convert values.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("UserData")

public class UserData {

    /**
     * Set by the caller before saving, because LiteOrm does not assign the key under BY_MYSELF.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;
    private String userName;
    private String phone;
    /**
     * Stored as whatever string is set. This class does no encoding or checking.
     */
    private String token;
    private String avatar;
    private String wxCode;

    /**
     * 最后一次角色身份
     */
    private int lastLoginRole;
    /**
     * Text for lastLoginRole. The two change only through separate setters, so both must be set
     * together.
     */
    private String lastLoginRoleName;
    /**
     * isBoss and isJobHunter are separate ints, so nothing here stops a row from having both set,
     * or neither.
     */
    private int isBoss;
    private String isBossName;
    private int isJobHunter;
    private String isJobHunterName;

    /**
     * 注册时间
     */
    private String createTime;
    /**
     * 推送的消息
     */
    private int greeting;
    /**
     * Text for the greeting code. greetingWords is a third, separate field that holds the words
     * themselves.
     */
    private String greetingName;
    /**
     * 推送消息内容
     */
    private String greetingWords;
    /**
     * 状态
     */
    private int status;
    /**
     * Text for status, kept in step with it only by the caller.
     */
    private String statusName;

    /**
     * Accessors return and store the fields directly. An unset string reads back as null and an
     * unset int as 0.
     */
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getLastLoginRoleName() {
        return lastLoginRoleName;
    }

    public void setLastLoginRoleName(String lastLoginRoleName) {
        this.lastLoginRoleName = lastLoginRoleName;
    }

    public int getIsBoss() {
        return isBoss;
    }

    public void setIsBoss(int isBoss) {
        this.isBoss = isBoss;
    }

    public String getIsBossName() {
        return isBossName;
    }

    public void setIsBossName(String isBossName) {
        this.isBossName = isBossName;
    }

    public int getIsJobHunter() {
        return isJobHunter;
    }

    public void setIsJobHunter(int isJobHunter) {
        this.isJobHunter = isJobHunter;
    }

    public String getIsJobHunterName() {
        return isJobHunterName;
    }

    public void setIsJobHunterName(String isJobHunterName) {
        this.isJobHunterName = isJobHunterName;
    }

    /**
     * Returns the stored text, with no date parsing.
     */
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }


}
