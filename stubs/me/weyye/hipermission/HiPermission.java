package me.weyye.hipermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * Stand-in for HiPermission (me.weyye.hipermission): asks for a list of runtime permissions. When
 * all are granted already (or below API 23), onFinish comes at once, posted on the main thread.
 * Otherwise PermissionActivity (declared in the manifest) shows the title, message and items and
 * asks the system; see PermissionCallback for the calls that follow.
 */
public class HiPermission {
    static HiPermission pending;

    private final Context context;
    List<PermissionItem> items;
    String title;
    String msg;
    PermissionCallback callback;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public HiPermission title(String title) {
        this.title = title;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        this.callback = callback;
        boolean allGranted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (PermissionItem item : items) {
                if (ContextCompat.checkSelfPermission(context, item.permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
        }
        if (allGranted) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HiPermission.this.callback.onFinish();
                }
            });
            return;
        }
        pending = this;
        context.startActivity(new Intent(context, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
