/*
 * LiteOrm entity for one job-seeking intent of a user. It holds the wanted city, position and
 * salary, each as an id with a copied name, plus the salary bounds and an update time. Industry
 * rows in another table point back to this row by storing its id in objectiveId. The id must
 * therefore stay stable for those rows to keep matching.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 求职意向 (from CareerObjective), per user; the industries are in CareerObjectiveIndustryData.
 */
@Table("CareerObjectiveData")
public class CareerObjectiveData {

    /**
     * The caller assigns the id, and saving another object with the same id addresses the same
     * row.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    private long id;                    //id
    private long userId;                //用户id
    private long cityId;                //城市id
    private String cityName;            //城市名称
    private long positionId;            //职位id
    private String positionName;        //职位名称
    /**
     * salaryId, salaryName, minSalary and maxSalary are set independently. A salary choice stays
     * consistent only if the caller copies all four together.
     */
    private long salaryId;              //薪资id
    private String salaryName;          //薪资名称
    private int minSalary;              //最低薪资
    private int maxSalary;              //最高薪资
    /**
     * updateTime is a string with no format enforced here.
     */
    private String updateTime;          //更新时间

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
}
