/*
 * Application base class that hands out a static application Context and reads manifest meta-data.
 * getInstance returns app, which this class never assigns, so it stays null until a subclass sets
 * it.
 */
package com.pm.product.zp.base.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Application 基类
 */
public class AppBaseContext extends Application {

    protected static AppBaseContext app;

    public static Context getInstance() {
        return app;
    }

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data，读取失败返回 ""
     */
    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Values go through toString, so an integer meta-data entry comes back as its
                // decimal text.
                return info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
