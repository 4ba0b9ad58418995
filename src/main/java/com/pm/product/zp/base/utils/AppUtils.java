/*
 * Static helpers for app-wide Android tasks. They cover the application context from
 * AppBaseContext, intents that start a new task, status and navigation bar styling, and package
 * name and version lookup. They also prefix URLs with server bases from BaseConstant, show toasts
 * on the main thread, and open a drop-down popup tied to a mask view. The constructor throws, so
 * the class is used only through its static members.
 */
package com.pm.product.zp.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.AppBaseContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 应用程序工具类：用于一些与android接口、属性有关的方法
 */

public class AppUtils {

    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Shared IWXAPI reference; nothing in this class assigns it.
     */
    public static IWXAPI wxApi;

    // 获取Context上下文
    public static Context getContext() {
        return AppBaseContext.getInstance();
    }

    // 获取Intent
    public static Intent getIntent(Context context, Class<?> classs) {
        Intent intent = new Intent(context, classs);
        // NEW_TASK lets the intent be started from a non-activity context, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // 初始化StatusBar Nav
    public static void initBar(Activity activity) {
        initBar(activity, true, true);
    }

    /**
     * Applies transparent immersion first. When isDarkFont is true, it then sets a transparent
     * status bar color with the library's light-status-bar flag on; when false, only the immersion
     * step runs.
     */
    public static void initBar(Activity activity, boolean isTransNav, boolean isDarkFont) {
        immersionTransparent(activity, isTransNav);
        if (isDarkFont) {
         StatusBarCompat.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.transparent), true);
        }
    }

    /**
     * 设置状态栏 字体颜色
     *
     * @param activity
     * @param isLight
     */
    public static void setBarTextColor(Activity activity, boolean isLight) {
        if (isLight) {
            BarTextColorUtils.StatusBarLightMode(activity);
        } else {
            BarTextColorUtils.StatusBarDarkMode(activity);
        }
    }

    // 状态栏透明
    public static void immersionTransparent(Activity activity, boolean isTransNav) {
        UltimateBar.newImmersionBuilder()
                .applyNav(isTransNav)   // 是否应用到导航栏
                .build(activity)
                .apply();
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        // Reads the label resource id from the package's ApplicationInfo; returns null if the
        // package lookup fails.
        String appName = null;
        try {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * [获取应用程序版本名称信息]
     *
     * @return 当前应用的版本名称
     */
    public static String getVersionName() {
        // Falls back to "0.0.1" only when the package lookup throws; a versionName read from the
        // package is returned as it is.
        String versionName = "0.0.1";
        try {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用程序版本号
     */
    public static int getVersionCode() {
        // Falls back to 1 when the package lookup throws.
        int versionCode = 1;
        try {
            Context context = getContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 判断sdcard是否存在
    public static boolean isExitsSdcard() {
        // True only when the state is exactly MEDIA_MOUNTED, so a read-only mount counts as
        // absent.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }


    /**
     * ----------------------------------以下是业务相关处理
     **/

    /**
     * 转换为完整的连接
     */

    public static String convertAbsUrl(String url) {
        // Plain string concatenation: no separator is added or removed, and a null url appends the
        // text "null".
        return BaseConstant.SERVER_URL + url;
    }


    public static String convertImgUrl(String url) {
        return BaseConstant.PHOTO_SERVER_URL + url;
    }

    public static String convertWebUrl(String url) {
        return BaseConstant.WEB_URL + url;
    }

    public static String convertShareUrl(String url) {
        // Uses the same SERVER_URL base as convertAbsUrl.
        return BaseConstant.SERVER_URL + url;
    }

    public static void showTips(final String showMsg) {
        // Blank messages show nothing. Others are posted to the main looper, so callers on any
        // thread can use this.
        if (StringUtils.isNotBlank(showMsg)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // Toast needs a Looper on the calling thread, so it is shown on the main
                    // looper, which keeps running for the life of the process.
                     Toast.makeText(AppBaseContext.getInstance(), showMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 加载PopupWindow
     *
     * @param parent   popupWindow依赖的父view
     * @param content  popupwindow的view
     * @param maskView 默认打开popupwindow的view 遮罩
     * @return popupwindow
     */
    public static PopupWindow showPopupWindow(View parent, View content, final View maskView) {
        // The final true makes the popup focusable, so it takes focus while open.
        PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to normal popup handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The mask is hidden on every dismissal, so callers only need to dismiss the returned
        // window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                maskView.setVisibility(View.GONE);
            }
        });
        popupWindow.setAnimationStyle(R.style.popup_window_anim_style);
        // Shown below parent, then the mask is made visible. maskView must be non-null, since both
        // this step and the dismiss listener use it.
        popupWindow.showAsDropDown(parent);
        maskView.setVisibility(View.VISIBLE);
        return popupWindow;
    }
}
