/*
 * Turns one custom notification JSON into a system notification and, for some business types, an
 * in-app popup. sendNotification reads the text, type and data fields and calls
 * NotificationHelper.activeCallingNotification in every branch. It then picks a popup by type,
 * anchored on the static instance of the job hunter or boss main activity. Any exception is caught
 * and printed, so a failure ends the call without reaching the caller.
 */
package com.pm.product.zp.base.receiver;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.im.helper.NotificationHelper;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.common.popup.BossUpgradeGiftPackagePopupWindow;
import com.pm.product.zp.ui.common.popup.BossUpgradePopupWindow;
import com.pm.product.zp.ui.common.popup.JobHunterUpgradePopupWindow;
import com.pm.product.zp.ui.common.popup.NewUserViewPopupWindow;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

/**
 * 接收系统通知实现自定义通知
 *
 */

public class CustomNotificationUtil {
    public static void sendNotification(NotificationHelper helper, JSONObject notificationJSON) {
        try {
            String bizText = notificationJSON.getString(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TEXT);
            // getInteger returns a boxed value; when the type key is absent, unboxing throws and
            // the outer catch ends the call with nothing shown.
            int bizType = notificationJSON.getInteger(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_TYPE);
            String bizData;
            // Data that is a JSON object is re-serialized; when it is a string that is not a JSON
            // object, getJSONObject throws and the raw string is used instead.
            try {
                bizData = notificationJSON.getJSONObject(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_DATA).toJSONString();
            } catch (Exception ex) {
                bizData = notificationJSON.getString(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_DATA);
            }

            // These two types share one notification call and differ only in the popup that
            // follows.
            if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_JOB_HUNTER
                    || bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_BOSS) {
                // The notification is posted before any popup, so it stays shown even if opening
                // the popup throws.
                helper.activeCallingNotification(true, bizText, bizType, bizData);
                if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_JOB_HUNTER) {
                    NewUserViewPopupWindow.getInstance(MainJobHunterActivity.getInstance(), false).showPopup();
                } else {
                    // The new-boss case opens the same popup the boss upgrade branch uses, with a
                    // fixed argument in place of bizData.
                    BossUpgradePopupWindow.getInstance(MainBossActivity.getInstance()).showPopup("1");
                }
            } else if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_RESUME) {
                try {

                    int certificationStatus = notificationJSON.getJSONObject(BaseConstant.CUSTOMER_NOTIFICATION_BIZ_DATA).getIntValue("certificationStatus");

                    if (certificationStatus == BossInfo.CERTIFICATION_STATUS_SUCCESS
                            || certificationStatus == BossInfo.CERTIFICATION_STATUS_FAIL) {
                    }
                } catch (Exception ex) {
                }
                // Posted whatever the certificationStatus read above returns, including when
                // reading it fails.
                helper.activeCallingNotification(true, bizText, bizType, bizData);
            } else if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_SEND_EMAIL) {
                helper.activeCallingNotification(true, bizText, bizType, bizData);
            } else if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_JOB_CHECK) {
                helper.activeCallingNotification(true, bizText, bizType, bizData);
            } else if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_JOB_HUNTER_UPGRADE) {
                helper.activeCallingNotification(true, bizText, bizType, bizData);
                // bizData is parsed back into a JSON object for this popup, so a data value that
                // is not a JSON object throws here after the notification is already posted.
                JobHunterUpgradePopupWindow.getInstance(MainJobHunterActivity.getInstance())
                        .showPopup(JSONObject.parseObject(bizData));
            } else if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_BOSS_UPGRADE) {
                helper.activeCallingNotification(true, bizText, bizType, bizData);
                // Unlike the job hunter upgrade and gift popups, this one receives bizData as a
                // string.
                BossUpgradePopupWindow.getInstance(MainBossActivity.getInstance())
                        .showPopup(bizData);
            } else if (bizType == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_BOSS_GIFT) {
                helper.activeCallingNotification(true, bizText, bizType, bizData);
                BossUpgradeGiftPackagePopupWindow.getInstance(MainBossActivity.getInstance())
                        .showPopup(JSONObject.parseObject(bizData));
            } else {
                // Any other type is posted under CUSTOMER_NOTIFICATION_TYPE_DEFAULT, with its text
                // and data kept.
                helper.activeCallingNotification(true, bizText, BaseConstant.CUSTOMER_NOTIFICATION_TYPE_DEFAULT, bizData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
