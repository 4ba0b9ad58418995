/*
 * Supplies the NIM SDK with sender names for message notifications by asking NimUserInfoCache,
 * which may also start fetching an unknown account's brief in the background.
 */
package com.pm.product.zp.im.custom;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.pm.product.zp.im.cache.NimUserInfoCache;

/**
 * 云信用户资料提供者：通知栏消息显示对方名字
 */
public class DefaultUserInfoProvider implements UserInfoProvider {

    public DefaultUserInfoProvider(Context context) {
    }

    @Override
    public String getDisplayNameForMessageNotifier(String account) {
        String name = NimUserInfoCache.getInstance().getUserDisplayName(account);
        // 名字还没取到时返回 null，通知栏用消息里的发送者昵称
        return account.equals(name) ? null : name;
    }
}
