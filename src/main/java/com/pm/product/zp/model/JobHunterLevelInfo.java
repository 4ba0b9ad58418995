/*
 * Describes one job-seeker level by its id, label and two count quotas, stored and returned as set
 * with no checks.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 求职者等级
 */
public class JobHunterLevelInfo implements Serializable {

    private int id;                     //等级id
    private String name;                //等级名称
    /**
     * Both counts are plain ints defaulting to 0; nothing here rejects negative values or tracks
     * usage against them.
     */
    private int communicationCount;     //沟通人数
    private int phoneCount;             //交换电话数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCommunicationCount() {
        return communicationCount;
    }

    public void setCommunicationCount(int communicationCount) {
        this.communicationCount = communicationCount;
    }

    public int getPhoneCount() {
        return phoneCount;
    }

    public void setPhoneCount(int phoneCount) {
        this.phoneCount = phoneCount;
    }
}
