/*
 * Holds one user's job-search intent as plain serializable data: where, what role and what pay,
 * each kept as an id plus display text, along with the industries wanted. No method derives one
 * field from another, so every value is whatever the caller last set.
 */
package com.pm.product.zp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 求职意向, cached per user in CareerObjectiveData.
 */
public class CareerObjective implements Serializable {

    private long id;                    //id
    /**
     * Names the owning user; each CareerObjectiveIndustry entry carries its own userId, which
     * nothing here keeps equal to this one.
     */
    private long userId;                //用户id
    /**
     * cityId and cityName are set independently, so change them together or the id and its shown
     * text drift apart; the same holds for the position and salary pairs below.
     */
    private long cityId;                //城市id
    private String cityName;            //城市名称
    private long positionId;            //职位id
    private String positionName;        //职位名称
    private long salaryId;              //薪资id
    private String salaryName;          //薪资名称
    /**
     * minSalary and maxSalary are plain ints with no check that min is not above max, and nothing
     * fills them from salaryId.
     */
    private int minSalary;              //最低薪资
    private int maxSalary;              //最高薪资
    /**
     * Kept as text exactly as given; this class never parses or compares it.
     */
    private String updateTime;          //更新时间
    /**
     * Starts as an empty list so industries can be appended without a null check; nothing here
     * sets an entry's objectiveId from this object's id.
     */
    private List<CareerObjectiveIndustry> careerObjectiveIndustryList = new ArrayList<>(); //期望行业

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

    public void setMinSalary(int minSalary) {
        this.minSalary = minSalary;
    }

    public int getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(int maxSalary) {
        this.maxSalary = maxSalary;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<CareerObjectiveIndustry> getCareerObjectiveIndustryList() {
        return careerObjectiveIndustryList;
    }

    public void setCareerObjectiveIndustryList(List<CareerObjectiveIndustry> careerObjectiveIndustryList) {
        this.careerObjectiveIndustryList = careerObjectiveIndustryList;
    }
}
