/*
 * Describes one points transaction row as a mutable bean whose getters return the stored values
 * unchanged.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 积分明细; followType 0 is a spend, otherwise an income.
 */
public class IntegralTradeRecord implements Serializable {

    private long id;                    //id
    /**
     * Because only 0 is singled out, any other value, such as 1, 2 or a negative number, falls
     * under income by the class's stated rule.
     */
    private int followType;             //收支类型：0 支出
    private int val;                    //积分
    /**
     * Balance is stored as given; nothing here derives it from val or from an earlier row, so the
     * two values can disagree.
     */
    private int balance;                //余额
    private String remark;              //说明
    private String createTime;          //时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
