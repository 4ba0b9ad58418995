/*
 * Holds one position type under which a company is hiring, as an id and a name.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 公司在招职位的类型
 */
public class CompanyJobPositionType implements Serializable {

    private long pId;                   //职位类型id
    private String pName;               //职位类型名称

    /**
     * The lower-case p after get keeps the JavaBeans property name as pId; a getter named getPId
     * would make bean tools see PId instead.
     */
    public long getpId() {
        return pId;
    }

    public void setpId(long pId) {
        this.pId = pId;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }
}
