/*
 * Carries a titled address with latitude and longitude as a mutable bean, with each value returned
 * exactly as set.
 */
package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 地图地址, what the map screen shows.
 */
public class MapAddressInfo implements Serializable {

    private String title;               //标题
    private String address;             //地址
    /**
     * Coordinates default to 0.0, so an unset point reads as latitude 0, longitude 0, and no range
     * check limits latitude to ±90 or longitude to ±180.
     */
    private double addressLat;          //纬度
    private double addressLng;          //经度

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
}
