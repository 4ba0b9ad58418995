/*
 * Receives custom notification broadcasts, stores each one, and either displays it or queues it
 * for later. onReceive checks the action against the app package name, pulls the
 * CustomNotification from the intent, and parses its content as JSON. When a business type is
 * present, it saves the notification through NotifyDataUtil. It then hands the JSON to
 * CustomNotificationUtil when Constant.SYSTEM_STARTED is set, and otherwise appends it to
 * Constant.CUSTOM_NOTIFICATION_LIST.
 */
package com.pm.product.zp.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.NotifyDataUtil;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.helper.NotificationHelper;
import com.pm.product.zp.ui.Constant;

public class CustomNotificationReceiver extends BroadcastReceiver {
    private static String TAG = CustomNotificationReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The expected action carries the package name, so broadcasts with any other action
            // are skipped.
            String action = context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
            if (action.equals(intent.getAction())) {
                CustomNotification notification = (CustomNotification) intent.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");

                NotificationHelper helper = new NotificationHelper(context);

                if (notification != null && StringUtils.isNotBlank(notification.getContent())) {
                    JSONObject notificationJSON = JSONObject.parseObject(notification.getContent());

                    // Content without the business type key is neither stored nor shown, only
                    // logged below.
                    if (notificationJSON.containsKey(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TYPE)) {
                        // A storage failure is caught separately so the notification can still be
                        // shown or queued.
                        try {
                            NotifyDataUtil.saveData(notificationJSON.getIntValue(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TYPE),
                                    notificationJSON.getString(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_DATA),
                                    notificationJSON.getString(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TEXT));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // 系统未启动完成时先缓存通知
                        if (Constant.SYSTEM_STARTED) {
                            CustomNotificationUtil.sendNotification(helper, notificationJSON);
                        } else {
                            Constant.CUSTOM_NOTIFICATION_LIST.add(notificationJSON);
                        }
                    }
                }

                // Logged at error level for every broadcast with the matching action, whether or
                // not it was handled.
                Log.e(TAG, "onReceive: ===============================", null);
                Log.e(TAG, "onReceive: " + JSONObject.toJSONString(notification), null);
                Log.e(TAG, "onReceive: ===============================", null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
