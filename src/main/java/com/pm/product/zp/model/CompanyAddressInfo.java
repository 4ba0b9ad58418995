/*
 * Holds one company address as plain serializable data: a free-text address, a map point, and the
 * province, city and county each as an id with its name.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 公司地址
 */
public class CompanyAddressInfo implements Serializable {

    private long id;                    //id
    /**
     * Free text; nothing here builds it from the province, city and county names, so it may or may
     * not repeat them.
     */
    private String companyAddress;      //地址
    /**
     * Latitude and longitude default to 0.0, which is a real point on the map, so an unset
     * location cannot be told from a set one by the coordinates alone.
     */
    private double addressLat;          //纬度
    private double addressLng;          //经度
    /**
     * Each region is an id plus a name set separately, so update both together; nothing checks
     * that the city lies in the province or the county in the city.
     */
    private long provinceId;            //省份id
    private String provinceName;        //省份名称
    private long cityId;                //城市id
    private String cityName;            //城市名称
    private long countyId;              //区县id
    private String countyName;          //区县名称

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public double getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(double addressLat) {
        this.addressLat = addressLat;
    }

    public double getAddressLng() {
        return addressLng;
    }

    public void setAddressLng(double addressLng) {
        this.addressLng = addressLng;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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

    public long getCountyId() {
        return countyId;
    }

    public void setCountyId(long countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
