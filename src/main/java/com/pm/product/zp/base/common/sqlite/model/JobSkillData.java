/*
 * LiteOrm entity that stores one skill tag of a job as a row of table JobSkillData. It only holds
 * values through getters and setters and has no logic of its own.
 */
package com.pm.product.zp.base.common.sqlite.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 职位-技能标签 (from JobSkill), read per jobId. The model carries no id of its own, so LiteOrm
 * numbers the rows.
 */
@Table("JobSkillData")
public class JobSkillData {

    /**
     * AUTO_INCREMENT lets LiteOrm fill in this id when the row is inserted, so callers leave it
     * unset and should not rely on its value before saving.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;                    //id
    /**
     * Only jobId is used to find rows; userId and skillId are stored next to it but are not
     * checked or linked in this class.
     */
    private long jobId;                 //职位id
    private long userId;                //用户id
    private long skillId;               //技能id
    private String skillName;           //技能名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getSkillId() {
        return skillId;
    }

    public void setSkillId(long skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }
}
