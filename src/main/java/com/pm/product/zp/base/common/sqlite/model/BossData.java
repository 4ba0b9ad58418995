/*
 * LiteOrm entity mapped to the table BossData. It holds one row of profile data: company,
 * certification, counters, points, sign-in time and level. Each field is a plain value behind an
 * unchecked getter and setter, so a saved row holds whatever was last set. The integral and
 * signTime fields share names with JobHunterData's, but each class has its own table.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("BossData")
public class BossData {
    /**
     * BY_MYSELF means LiteOrm does not generate the key. The caller must set id before saving, and
     * an id that was never set stays 0.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;
    /**
     * A bare number. Nothing here ties it to companyName or checks it against any other record.
     */
    private long companyId;
    private String companyName;
    /**
     * Kept separately from companyName, and neither value is filled in from the other.
     */
    private String companySortName;
    /**
     * Stored as a string. This class neither loads nor checks what it refers to.
     */
    private String certificationPhoto;
    private String idCard;
    private String jobTitle;
    /**
     * 认证状态
     */
    private int certificationStatus;
    /**
     * Text for the certificationStatus code. Each setter changes only its own field, so updating
     * the status means setting both.
     */
    private String certificationStatusName;
    /**
     * 沟通个数
     */
    private int communicationCount;
    /**
     * 在线职位数
     */
    private int onlineJobCount;
    /**
     * 面试
     */
    private int interviewCount;
    /**
     * 收藏
     */
    private int collectionCount;
    /**
     * realName, teamIntroduction and email are free strings with no length or format check in this
     * class.
     */
    private String realName;
    private String teamIntroduction;
    private String email;
    /**
     * 积分
     */
    private int integral;
    /**
     * 最新签到时间
     */
    private String signTime;
    /**
     * 等级
     */
    private int level;
    private int phoneNumber;


    /**
     * Accessors read and write the fields directly. Unset ints read back as 0 and unset strings as
     * null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    /**
     * Returns the time text exactly as stored, with no parsing or time-zone handling.
     */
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

    public int getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(int phoneNumber) {
        this.phoneNumber = phoneNumber;
    }



}
