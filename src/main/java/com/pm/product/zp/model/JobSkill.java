/*
 * Pairs a skill tag's id with its display name; JobInfo keeps a list of these as a posting's tags,
 * and both values are returned exactly as set.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 职位技能标签
 */
public class JobSkill implements Serializable {

    private long skillId;               //技能id
    private String skillName;           //技能名称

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
