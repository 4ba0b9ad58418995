/*
 * LiteOrm entity linking one job-seeking intent to one industry. objectiveId holds the intent's id
 * and userId its owner, and the industry is kept as an id with a copied name. An intent with three
 * industries has three rows that share one objectiveId.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 求职意向-行业 (from CareerObjectiveIndustry), read per objectiveId. The model carries no id of its
 * own, so LiteOrm numbers the rows.
 */
@Table("CareerObjectiveIndustryData")
public class CareerObjectiveIndustryData {

    /**
     * AUTO_INCREMENT makes LiteOrm fill in the id on insert, so a new object's id need not be set
     * before saving.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;                    //id
    private long objectiveId;           //求职意向id
    private long userId;                //用户id
    private long industryId;            //行业id
    private String industryName;        //行业名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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
