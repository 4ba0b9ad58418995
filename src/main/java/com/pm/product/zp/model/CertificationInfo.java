/*
 * Holds one identity or company verification record as plain serializable data: the applicant's
 * name and ID number, image references for the ID and business licence, the reviewer's note and
 * the current status.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 认证信息; certificationStatus uses BossInfo.CERTIFICATION_STATUS_*.
 */
public class CertificationInfo implements Serializable {

    private long id;                    //id
    private String realName;            //真实姓名
    /**
     * A String, so leading zeros and any letters in the number are kept.
     */
    private String idCard;              //证件号码
    /**
     * Holds a text reference to an image, not image data; the same goes for businessLicense.
     */
    private String idCardPhoto;         //证件照片
    private String businessLicense;     //营业执照
    private String remark;              //审核备注
    /**
     * Defaults to 0 before any status is set; whether 0 is a valid status depends on those
     * constants.
     */
    private int certificationStatus;    //认证状态

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardPhoto() {
        return idCardPhoto;
    }

    public void setIdCardPhoto(String idCardPhoto) {
        this.idCardPhoto = idCardPhoto;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(int certificationStatus) {
        this.certificationStatus = certificationStatus;
    }
}
