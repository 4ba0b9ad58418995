/*
 * Computes the great-circle distance in metres from a point to the stored current location, using
 * the haversine formula on a sphere of radius 6378137 m.
 */
package com.pm.product.zp.base.common.amap;

import com.pm.product.zp.base.BaseConstant;

/**
 * 位置工具
 */
public class AMapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 指定经纬度到当前位置 (BaseConstant.CURRENT_LONGITUDE/CURRENT_LATITUDE) 的距离，单位米
     *
     * @param lng 经度
     * @param lat 纬度
     */
    public static long getDistance(double lng, double lat) {
        double radLat1 = Math.toRadians(lat);
        double radLat2 = Math.toRadians(BaseConstant.CURRENT_LATITUDE);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng) - Math.toRadians(BaseConstant.CURRENT_LONGITUDE);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Two points one degree of latitude apart on the same meridian give 0.0174533 rad ×
        // 6378137 ≈ 111319 m.
        return Math.round(s * EARTH_RADIUS);
    }
}
