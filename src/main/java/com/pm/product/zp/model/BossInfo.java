/*
 * Serializable profile record for a boss account. It holds certification state and photo, company
 * identity, activity counters, points, level, team highlights and a linked UserInfo. Every field
 * is a plain get/set property with no derived logic. The two reference defaults, an empty
 * highlight list and a new UserInfo, mean those getters return non-null objects until a setter
 * replaces them. The four static CERTIFICATION_STATUS_ values name the codes kept in
 * certificationStatus.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BossInfo implements Serializable {

    /**
     * Named values for certificationStatus, numbered 1 through 4 in the same order as the field's
     * own comment lists them.
     */
    public static int CERTIFICATION_STATUS_NORMAL = 1; //未认证
    public static int CERTIFICATION_STATUS_SUBMIT = 2; //认证中
    public static int CERTIFICATION_STATUS_SUCCESS = 3; //认证成功
    public static int CERTIFICATION_STATUS_FAIL = 4; //认证失败

    private long id;                                //id
    private String certificationPhoto;              //认证照片
    private String idCard;                          //证件号码
    private String jobTitle;                        //职务描述
    /**
     * Holds one of the CERTIFICATION_STATUS_ codes; nothing here checks the range, and an instance
     * whose status was never set holds 0, which matches none of the four values.
     */
    private int certificationStatus;                //认证状态：1 未认证 2 认证中 3 认证成功 4 认证失败
    /**
     * The display text is stored apart from the numeric code, and no method here derives one from
     * the other, so both must be set together to stay consistent.
     */
    private String certificationStatusName;         //认证状态名称
    /**
     * These four counters are plain ints that default to 0, so a value that was never set reads
     * the same as a real count of zero.
     */
    private int communicationCount;                 //沟通人数
    private int onlineJobCount;                     //在线职位
    private int interviewCount;                     //面试数量
    private int collectionCount;                    //收藏人数
    private String realName;                        //真实姓名
    /**
     * A companyId that was never set reads 0; companyName and companySortName are stored
     * separately and are not looked up from this id.
     */
    private long companyId;                         //公司ID
    private String companyName;                     //公司名称
    private String companySortName;                 //公司简称
    private String teamIntroduction;                //团队介绍
    private String email;                           //邮箱
    /**
     * integral and level are independent ints; nothing here computes level from integral.
     */
    private int integral;                           //积分
    /**
     * The sign-in time is kept as a raw string and is never parsed or formatted here.
     */
    private String signTime;                        //签到时间
    private int level;                              //等级
    private int phoneNumber;
    /**
     * Starts as an empty list so callers can iterate without a null check; setTeamHighlightList
     * stores the given reference directly, without copying it.
     */
    private List<TeamHighlightInfo> teamHighlightList = new ArrayList<>(); //团队亮点
    /**
     * A new UserInfo is created for each instance, so getUserInfo returns non-null by default;
     * setUserInfo replaces that object rather than copying values into it.
     */
    private UserInfo userInfo = new UserInfo();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCertificationPhoto() {
        return certificationPhoto;
    }

    public void setCertificationPhoto(String certificationPhoto) {
        this.certificationPhoto = certificationPhoto;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }

    public String getCertificationStatusName() {
        return certificationStatusName;
    }

    public void setCertificationStatusName(String certificationStatusName) {
        this.certificationStatusName = certificationStatusName;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

    public void setCommunicationCount(int communicationCount) {
        this.communicationCount = communicationCount;
    }

    public int getOnlineJobCount() {
        return onlineJobCount;
    }

    public void setOnlineJobCount(int onlineJobCount) {
        this.onlineJobCount = onlineJobCount;
    }

    public int getInterviewCount() {
        return interviewCount;
    }

    public void setInterviewCount(int interviewCount) {
        this.interviewCount = interviewCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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

    public String getCompanySortName() {
        return companySortName;
    }

    public void setCompanySortName(String companySortName) {
        this.companySortName = companySortName;
    }

    public String getTeamIntroduction() {
        return teamIntroduction;
    }

    public void setTeamIntroduction(String teamIntroduction) {
        this.teamIntroduction = teamIntroduction;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<TeamHighlightInfo> getTeamHighlightList() {
        return teamHighlightList;
    }

    public void setTeamHighlightList(List<TeamHighlightInfo> teamHighlightList) {
        this.teamHighlightList = teamHighlightList;
    }

    /**
     * Returns the held UserInfo itself, so edits made through the returned object change this boss
     * record.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(int phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
