/*
 * Represents one job posting as a mutable bean. It holds the poster, a two-level position
 * classification, location and coordinates, requirements, salary, status flags, counters, the
 * owning company and skill tags. Getters return stored values and setters replace them without
 * validation or derivation, so related fields such as id-name pairs or min and max bounds stay
 * consistent only if callers set them together. Only companyInfo and publishJobSkillList have
 * initializers, so those two are non-null on a new instance, while every String field starts null
 * and every number starts at zero.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 职位信息
 */
public class JobInfo implements Serializable {

    /**
     * JOB_STATUS_ALL is 0, the same as the default of an unset int status field, so a new instance
     * reads as that code until setStatus is called.
     */
    public static int JOB_STATUS_ALL = 0; //全部
    public static int JOB_STATUS_CHECK_PENDING = 1; //待审核
    public static int JOB_STATUS_OPEN_YES = 2; //招聘中
    public static int JOB_STATUS_CLOSED = 3; //已关闭
    /**
     * Compare status against these shared static codes rather than against literal numbers.
     */
    public static int JOB_STATUS_CHECK_FAIL = 4; //审核失败

    private long id;                    //id
    /**
     * userId, userName, userAvatar and userJobTitle describe the poster; they are independent
     * fields and are not read from companyInfo.
     */
    private long userId;                //老板id
    private String userName;            //老板姓名
    private String userAvatar;          //老板头像
    private String userJobTitle;        //老板职务
    private int bossLevel;              //老板等级
    private long companyId;             //公司id
    private long positionId;            //职位id
    private String positionName;        //职位名称
    /**
     * positionShowName is kept apart from positionName, so the displayed title can differ from the
     * catalogued name.
     */
    private String positionShowName;    //职位显示名称
    /**
     * First- and second-level categories are held as id-name pairs beside positionId; nothing here
     * checks that they belong together.
     */
    private long positionStairId;       //一级职位id
    private String positionStairName;   //一级职位名称
    private long positionSecondId;      //二级职位id
    private String positionSecondName;  //二级职位名称
    /**
     * Province, city and county each pair an id with a name; they stay 0 and null until set.
     */
    private long provinceId;            //省份id
    private String provinceName;        //省份名称
    private long cityId;                //城市id
    private String cityName;            //城市名称
    private long countyId;              //区县id
    private String countyName;          //区县名称
    private String workAddress;         //工作地址
    /**
     * Coordinates are doubles defaulting to 0.0, so an unset location reads as latitude 0,
     * longitude 0 rather than as absent.
     */
    private double addressLat;          //纬度
    private double addressLng;          //经度
    private long educationId;           //学历id
    private String educationName;       //学历
    private long experienceId;          //经验id
    private String experienceName;      //经验
    /**
     * Experience and salary each come as an id, a display name and a min/max pair; no check keeps
     * min at or below max, so for example min 10 with max 5 is stored exactly as given.
     */
    private int minExperience;          //最低经验
    private int maxExperience;          //最高经验
    private long salaryId;              //薪资id
    private String salaryName;          //薪资
    private int minSalary;              //最低薪资
    private int maxSalary;              //最高薪资
    /**
     * jobNature holds a code and jobNatureName holds its label; this class does not map one to the
     * other.
     */
    private int jobNature;              //工作性质
    private String jobNatureName;       //工作性质名称
    private String jobRemark;           //职位描述
    /**
     * searchKey is stored like any other field; this class never builds it from the other fields.
     */
    private String searchKey;           //搜索关键字
    /**
     * sex is an int code whose values this class does not define; it defaults to 0.
     */
    private int sex;                    //性别
    private int status;                 //状态
    /**
     * isHot and isPublish are int flags rather than booleans, so any value is stored as given; 1
     * is the only value named for hot.
     */
    private int isHot;                  //是否热招：1 热招
    private int isPublish;              //是否发布
    private int recruitingCount;        //招聘人数
    /**
     * View, share and communication counts are plain ints set from outside; nothing here
     * increments them.
     */
    private int viewCount;              //浏览数
    private int shareCount;             //分享数
    private int communicationCount;     //沟通数
    private boolean quality;            //是否优质职位
    /**
     * The initializer makes getCompanyInfo return an empty object on a new instance, though
     * setCompanyInfo can still replace it with null.
     */
    private CompanyInfo companyInfo = new CompanyInfo(); //公司信息
    /**
     * Starts as an empty mutable list, so callers may add tags through the getter without checking
     * for null first.
     */
    private List<JobSkill> publishJobSkillList = new ArrayList<>(); //技能标签

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserJobTitle() {
        return userJobTitle;
    }

    public void setUserJobTitle(String userJobTitle) {
        this.userJobTitle = userJobTitle;
    }

    public int getBossLevel() {
        return bossLevel;
    }

    public void setBossLevel(int bossLevel) {
        this.bossLevel = bossLevel;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getPositionShowName() {
        return positionShowName;
    }

    public void setPositionShowName(String positionShowName) {
        this.positionShowName = positionShowName;
    }

    public long getPositionStairId() {
        return positionStairId;
    }

    public void setPositionStairId(long positionStairId) {
        this.positionStairId = positionStairId;
    }

    public String getPositionStairName() {
        return positionStairName;
    }

    public void setPositionStairName(String positionStairName) {
        this.positionStairName = positionStairName;
    }

    public long getPositionSecondId() {
        return positionSecondId;
    }

    public void setPositionSecondId(long positionSecondId) {
        this.positionSecondId = positionSecondId;
    }

    public String getPositionSecondName() {
        return positionSecondName;
    }

    public void setPositionSecondName(String positionSecondName) {
        this.positionSecondName = positionSecondName;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getCountyId() {
        return countyId;
    }

    public void setCountyId(long countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public double getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(double addressLat) {
        this.addressLat = addressLat;
    }

    public double getAddressLng() {
        return addressLng;
    }

    public void setAddressLng(double addressLng) {
        this.addressLng = addressLng;
    }

    public long getEducationId() {
        return educationId;
    }

    public void setEducationId(long educationId) {
        this.educationId = educationId;
    }

    public String getEducationName() {
        return educationName;
    }

    public void setEducationName(String educationName) {
        this.educationName = educationName;
    }

    public long getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(long experienceId) {
        this.experienceId = experienceId;
    }

    public String getExperienceName() {
        return experienceName;
    }

    public void setExperienceName(String experienceName) {
        this.experienceName = experienceName;
    }

    public int getMinExperience() {
        return minExperience;
    }

    public void setMinExperience(int minExperience) {
        this.minExperience = minExperience;
    }

    public int getMaxExperience() {
        return maxExperience;
    }

    public void setMaxExperience(int maxExperience) {
        this.maxExperience = maxExperience;
    }

    public long getSalaryId() {
        return salaryId;
    }

    public void setSalaryId(long salaryId) {
        this.salaryId = salaryId;
    }

    public String getSalaryName() {
        return salaryName;
    }

    public void setSalaryName(String salaryName) {
        this.salaryName = salaryName;
    }

    public int getMinSalary() {
        return minSalary;
    }

    /**
     * Accepts any int, including negatives or a value above maxSalary.
     */
    public void setMinSalary(int minSalary) {
        this.minSalary = minSalary;
    }

    public int getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(int maxSalary) {
        this.maxSalary = maxSalary;
    }

    public int getJobNature() {
        return jobNature;
    }

    public void setJobNature(int jobNature) {
        this.jobNature = jobNature;
    }

    public String getJobNatureName() {
        return jobNatureName;
    }

    public void setJobNatureName(String jobNatureName) {
        this.jobNatureName = jobNatureName;
    }

    public String getJobRemark() {
        return jobRemark;
    }

    public void setJobRemark(String jobRemark) {
        this.jobRemark = jobRemark;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public int getRecruitingCount() {
        return recruitingCount;
    }

    public void setRecruitingCount(int recruitingCount) {
        this.recruitingCount = recruitingCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

    public void setCommunicationCount(int communicationCount) {
        this.communicationCount = communicationCount;
    }

    public boolean isQuality() {
        return quality;
    }

    public void setQuality(boolean quality) {
        this.quality = quality;
    }

    /**
     * Returns the held object itself, so changes made through it affect this posting.
     */
    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    /**
     * Stores the given reference; passing null removes the non-null default set by the field
     * initializer.
     */
    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing tags through it changes this
     * posting.
     */
    public List<JobSkill> getPublishJobSkillList() {
        return publishJobSkillList;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here; null
     * replaces the initial empty list.
     */
    public void setPublishJobSkillList(List<JobSkill> publishJobSkillList) {
        this.publishJobSkillList = publishJobSkillList;
    }
}
