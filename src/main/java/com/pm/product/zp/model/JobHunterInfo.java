/*
 * Holds one job seeker's profile as a serializable bean. It has coded int fields, each paired with
 * a display-name string, plus counters, date strings and a nested UserInfo record. Every member is
 * a plain getter or setter with no checks, so values stay exactly as callers set them. Nothing
 * here validates ranges or keeps a code and its name in step. The constructor's only work is to
 * create an empty UserInfo, so callers can fill account details through getUserInfo() without
 * making one first.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class JobHunterInfo implements Serializable {

    /**
     * Codes for the sex field: 1 for male and 2 for female, matching the comment on that field.
     */
    public static int SEX_MALE = 1;
    public static int SEX_FEMALE = 2;

    /**
     * A primitive long, so an id that was never set reads 0 rather than null.
     */
    private long id;

    /**
     * 求职状态
     */
    private int jobSearchingStatus;
    /**
     * Display text paired with jobSearchingStatus. No method here derives one from the other, so
     * calling setJobSearchingStatus alone leaves the old name in place; callers must set both.
     */
    private String jobSearchingStatusName;
    /**
     * 是否有求职意向
     */
    private int isCareerObjective;
    /**
     * Set on its own like the other name fields; it stays null until setIsCareerObjectiveName
     * runs, whatever isCareerObjective holds.
     */
    private String isCareerObjectiveName;
    /**
     * 是否完善教育经历
     */
    private int isPerfectEducation;
    /**
     * Not derived from isPerfectEducation; it is null on a new object.
     */
    private String isPerfectEducationName;
    /**
     * 是否隐藏简历
     */
    private int isHideResume;
    /**
     * Not derived from isHideResume; changing the code does not touch this text.
     */
    private String isHideResumeName;
    /**
     * 面试者订阅状态
     */
    private int respondentsStatus;
    /**
     * Not derived from respondentsStatus; the caller keeps the pair consistent.
     */
    private String respondentsStatusName;

    /**
     * 性别 1:男，2:女
     */
    private int sex;
    /**
     * Text for sex. A new object has sex 0, which matches neither SEX_MALE (1) nor SEX_FEMALE (2),
     * and sexName is null until a caller sets both.
     */
    private String sexName;
    /**
     * 是否置顶
     */
    private int isTop;
    /**
     * Text for isTop. The separate topTime string is not cleared or checked when isTop changes.
     */
    private String isTopName;
    /**
     * 置顶时间
     */
    private String topTime;

    /**
     * 参加工作时间
     */
    private String workDate;
    /**
     * 出生年月
     */
    private String birthDate;
    /**
     * 个人主页
     */
    private String socialHomePage;
    /**
     * 是否有简历附件
     */
    private int resumeFile;
    /**
     * 主动沟通次数
     */
    private int communicationCount;
    /**
     * 投简历数
     */
    private int sendCvCount;
    /**
     * 面试数
     */
    private int interviewCount;
    /**
     * 感兴趣数
     */
    private int interestedJobCount;
    /**
     * 个人优势
     */
    private String advantage;
    /**
     * 积分
     */
    private int integral;

    /**
     * 最后一次签到时间
     */
    private String signTime;
    /**
     * 勋章id
     */
    private int medalId;

    /**
     * 个人信息
     */
    private UserInfo userInfo;

    /**
     * Creating UserInfo up front means a new instance returns a non-null object from
     * getUserInfo(), unless setUserInfo later replaces it.
     */
    public JobHunterInfo() {
        this.userInfo = new UserInfo();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getJobSearchingStatus() {
        return jobSearchingStatus;
    }

    public void setJobSearchingStatus(int jobSearchingStatus) {
        this.jobSearchingStatus = jobSearchingStatus;
    }

    public String getJobSearchingStatusName() {
        return jobSearchingStatusName;
    }

    public void setJobSearchingStatusName(String jobSearchingStatusName) {
        this.jobSearchingStatusName = jobSearchingStatusName;
    }

    public int getIsCareerObjective() {
        return isCareerObjective;
    }

    public void setIsCareerObjective(int isCareerObjective) {
        this.isCareerObjective = isCareerObjective;
    }

    public String getIsCareerObjectiveName() {
        return isCareerObjectiveName;
    }

    public void setIsCareerObjectiveName(String isCareerObjectiveName) {
        this.isCareerObjectiveName = isCareerObjectiveName;
    }

    public int getIsPerfectEducation() {
        return isPerfectEducation;
    }

    public void setIsPerfectEducation(int isPerfectEducation) {
        this.isPerfectEducation = isPerfectEducation;
    }

    public String getIsPerfectEducationName() {
        return isPerfectEducationName;
    }

    public void setIsPerfectEducationName(String isPerfectEducationName) {
        this.isPerfectEducationName = isPerfectEducationName;
    }

    public int getIsHideResume() {
        return isHideResume;
    }

    public void setIsHideResume(int isHideResume) {
        this.isHideResume = isHideResume;
    }

    public String getIsHideResumeName() {
        return isHideResumeName;
    }

    public void setIsHideResumeName(String isHideResumeName) {
        this.isHideResumeName = isHideResumeName;
    }

    public int getRespondentsStatus() {
        return respondentsStatus;
    }

    public void setRespondentsStatus(int respondentsStatus) {
        this.respondentsStatus = respondentsStatus;
    }

    public String getRespondentsStatusName() {
        return respondentsStatusName;
    }

    public void setRespondentsStatusName(String respondentsStatusName) {
        this.respondentsStatusName = respondentsStatusName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getIsTopName() {
        return isTopName;
    }

    public void setIsTopName(String isTopName) {
        this.isTopName = isTopName;
    }

    public String getTopTime() {
        return topTime;
    }

    public void setTopTime(String topTime) {
        this.topTime = topTime;
    }

    public String getWorkDate() {
        return workDate;
    }

    /**
     * workDate, birthDate, topTime and signTime are kept as plain strings. This class neither
     * parses nor checks them, so their format is whatever the caller supplies.
     */
    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getSocialHomePage() {
        return socialHomePage;
    }

    public void setSocialHomePage(String socialHomePage) {
        this.socialHomePage = socialHomePage;
    }

    public int getResumeFile() {
        return resumeFile;
    }

    public void setResumeFile(int resumeFile) {
        this.resumeFile = resumeFile;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

    /**
     * The counters are plain ints set directly. Nothing here increments them, resets them or stops
     * negative values; a new object starts each at 0.
     */
    public void setCommunicationCount(int communicationCount) {
        this.communicationCount = communicationCount;
    }

    public int getSendCvCount() {
        return sendCvCount;
    }

    public void setSendCvCount(int sendCvCount) {
        this.sendCvCount = sendCvCount;
    }

    public int getInterviewCount() {
        return interviewCount;
    }

    public void setInterviewCount(int interviewCount) {
        this.interviewCount = interviewCount;
    }

    public int getInterestedJobCount() {
        return interestedJobCount;
    }

    public void setInterestedJobCount(int interestedJobCount) {
        this.interestedJobCount = interestedJobCount;
    }

    public String getAdvantage() {
        return advantage;
    }

    public void setAdvantage(String advantage) {
        this.advantage = advantage;
    }

    public int getIntegral() {
        return integral;
    }

    /**
     * integral and medalId default to 0 and are replaced wholesale by their setters, with no
     * accumulation in this class.
     */
    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Stores the given reference as is, replacing the default one. Changes made through either
     * reference show in both, and passing null makes getUserInfo() return null.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
