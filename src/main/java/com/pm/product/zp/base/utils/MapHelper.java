/*
 * Opens an external map app at a coordinate by firing an ACTION_VIEW intent with a geo: URI whose
 * query repeats the point and adds the address as a label.
 */
package com.pm.product.zp.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 调用外部地图应用导航
 */
public class MapHelper {

    /**
     * @param lat  纬度
     * @param lng  经度
     * @param addr 地址
     */
    public static void openMap(Context context, String lat, String lng, String addr) {
        // A null address becomes an empty label; the address is URI-encoded while the coordinates
        // are inserted as given.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(addr == null ? "" : addr) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AppUtils.showTips("未安装地图应用");
        }
    }
}
