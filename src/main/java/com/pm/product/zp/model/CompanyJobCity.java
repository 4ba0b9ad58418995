/*
 * Holds one city where a company has open jobs, as an id plus its name.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 公司在招职位的城市
 */
public class CompanyJobCity implements Serializable {

    /**
     * Set separately from cityName; keep both in step.
     */
    private long cityId;                //城市id
    private String cityName;            //城市名称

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
}
