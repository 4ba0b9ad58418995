/*
 * Persists the logged-in user's account info in a local LiteOrm table keyed by the user id from
 * ACacheUtils. saveUser copies a UserInfo into a UserData row and saves it, getUserInfo reads that
 * row back as a UserInfo, and clearUserInfo deletes it. Copies go through BeanUtils.dataA2B, and
 * an empty object replaces a null copy on both paths.
 */
package com.pm.product.zp.base.common.sqlite.util;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.pm.product.zp.base.common.sqlite.SqliteUtils;
import com.pm.product.zp.base.common.sqlite.model.UserData;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.BeanUtils;
import com.pm.product.zp.model.UserInfo;

public class UserDataUtil {
    /**
     * 保存用户信息
     *
     * @param userInfo
     */
    public static void saveUser(UserInfo userInfo) {
        if (userInfo != null) {
            LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
            // save, unlike the insert used for notifications, lets LiteOrm replace an existing row
            // with the same id.
            liteOrm.save(copyUserInfoToUserData(userInfo));//保存用户数据
        }
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public static UserInfo getUserInfo() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        UserData userData = liteOrm.queryById(ACacheUtils.getUserId(), UserData.class);//查询用户数据

        UserInfo userInfo = BeanUtils.dataA2B(userData, UserInfo.class);
        // Returns an empty UserInfo rather than null when no row exists for the current user.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }

        return userInfo;
    }

    /**
     * 清除用户数据
     */
    public static void clearUserInfo() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();//获取liteOrm实例
        // Matches the id column against the current user id, the same key getUserInfo queries by,
        // so it has to run before the cached user id changes.
        liteOrm.delete(WhereBuilder.create(UserData.class).equals("id", ACacheUtils.getUserId()));//清除用户数据
    }

    /**
     * copyUserInfoToUserData
     *
     * @param userInfo
     * @return
     */
    private static UserData copyUserInfoToUserData(UserInfo userInfo) {
        UserData userData = BeanUtils.dataA2B(userInfo, UserData.class);
        if (userData == null) {
            userData = new UserData();
        }

        return userData;
    }
}
