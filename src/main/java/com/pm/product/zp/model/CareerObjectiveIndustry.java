/*
 * Links one industry to a career objective as plain serializable data, holding the objective and
 * the user by id and the industry by id and name.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 求职意向-行业
 */
public class CareerObjectiveIndustry implements Serializable {

    /**
     * Only an id, not a CareerObjective reference, so serializing an entry never pulls its parent
     * in.
     */
    private long objectiveId;           //求职意向id
    private long userId;                //用户id
    private long industryId;            //行业id
    private String industryName;        //行业名称

    public long getObjectiveId() {
        return objectiveId;
    }

    public void setObjectiveId(long objectiveId) {
        this.objectiveId = objectiveId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getIndustryId() {
        return industryId;
    }

    public void setIndustryId(long industryId) {
        this.industryId = industryId;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }
}
