/*
 * LiteOrm entity mapped to the table JobHunterData, holding one row of status flags, dates,
 * counters and points with a plain getter and setter for each. Most coded fields come in pairs: an
 * int value and a String ...Name beside it. Nothing in the class keeps a pair in step, so callers
 * set both sides.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("JobHunterData")
public class JobHunterData {
    /**
     * Assigned by the caller, not generated. A new object has id 0 until setId is called.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;
    private int jobSearchingStatus;
    /**
     * Text for jobSearchingStatus. The two change only through separate setters, so both must be
     * set to stay in step.
     */
    private String jobSearchingStatusName;
    /**
     * 是否填写求职意向
     */
    private int isCareerObjective;
    /**
     * The is... flags are ints, not booleans, and any int is accepted, not just 0 and 1.
     */
    private String isCareerObjectiveName;
    /**
     * 是否完善教育经历
     */
    private int isPerfectEducation;
    /**
     * Changing isPerfectEducation leaves this text as it was.
     */
    private String isPerfectEducationName;
    /**
     * 简历是否隐藏
     */
    private int isHideResume;
    /**
     * Holds only the stored text. This class does not hide or show any resume itself.
     */
    private String isHideResumeName;
    /**
     * 开放简历
     */
    private int respondentsStatus;
    /**
     * Uses the same int-plus-text pairing as the flags above, with each side set on its own.
     */
    private String respondentsStatusName;
    /**
     * An int code with sexName as its text. No mapping between codes and names lives here.
     */
    private int sex;
    private String sexName;
    /**
     * isTop and topTime are separate fields. Setting one does not clear or fill the other.
     */
    private int isTop;
    private String isTopName;
    /**
     * Held as a string like the other dates, so no format is checked or parsed.
     */
    private String topTime;
    /**
     * 工作时间
     */
    private String workDate;
    /**
     * 出生时间
     */
    private String birthDate;
    /**
     * 个人网页/社交主页
     */
    private String socialHomePage;
    /**
     * 简历文件个数
     */
    private int resumeFile;
    /**
     * 沟通数
     */
    private int communicationCount;
    /**
     * 投递简历数
     */
    private int sendCvCount;
    /**
     * 面试数
     */
    private int interviewCount;
    /**
     * 感兴趣的职位数
     */
    private int interestedJobCount;
    /**
     * 优势
     */
    private String advantage;


    /**
     * integral and signTime have the same names and types as BossData's fields, but each class
     * maps to its own table, so their values are stored apart.
     */
    private int integral;
    private String signTime;
    /**
     * 勋章ID
     */
    private int medalId;

    /**
     * Getters and setters pass values straight through. Null strings and negative counts are
     * stored unchanged.
     */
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

    /**
     * Returns a count as an int, not any file data.
     */
    public int getResumeFile() {
        return resumeFile;
    }

    public void setResumeFile(int resumeFile) {
        this.resumeFile = resumeFile;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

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

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    /**
     * Returns only the id. There is no link from here to a medal record.
     */
    public int getMedalId() {
        return medalId;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }


}
