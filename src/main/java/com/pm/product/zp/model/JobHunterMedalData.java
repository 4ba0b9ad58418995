/*
 * Bundles a job seeker's communication and phone counts with current and next level records. The
 * constructor fills both levels with empty JobHunterLevelInfo objects, so getCurrent() and
 * getNext() are non-null on a new instance. The setters replace those objects by reference without
 * checks.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

public class JobHunterMedalData implements Serializable {

    /**
     * 主动沟通人数
     */
    private int communicationCount;
    /**
     * 索取电话人数
     */
    private int phoneCount;
    /**
     * 下一个等级
     */
    private JobHunterLevelInfo next;
    /**
     * 当前等级
     */
    private JobHunterLevelInfo current;

    public JobHunterMedalData() {
        this.next = new JobHunterLevelInfo();
        this.current = new JobHunterLevelInfo();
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

    public JobHunterLevelInfo getNext() {
        return next;
    }

    /**
     * Accepts null, which undoes the non-null default set in the constructor.
     */
    public void setNext(JobHunterLevelInfo next) {
        this.next = next;
    }

    public JobHunterLevelInfo getCurrent() {
        return current;
    }

    public void setCurrent(JobHunterLevelInfo current) {
        this.current = current;
    }
}
