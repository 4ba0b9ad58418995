/*
 * Resolves an IM account to a display name and avatar for chat screens. The current user's own
 * account is answered from the locally stored UserInfo, and every other account is looked up in an
 * in-memory map. A miss starts one asynchronous server request for a boss or job hunter brief.
 * When the reply arrives, the pair is cached and UserInfoHelper observers are told the account
 * changed, so callers re-read later; until then they get the account itself as the name and a null
 * avatar.
 */
package com.pm.product.zp.im.cache;

import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.im.uinfo.UserInfoHelper;
import com.pm.product.zp.model.BossBrief;
import com.pm.product.zp.model.JobHunterBrief;
import com.pm.product.zp.model.UserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Response;

/**
 * 聊天对象的名字和头像缓存：没有时向服务器查询对方简介（boss / 求职者），取到后通知 UserInfoHelper 的观察者
 */
public class NimUserInfoCache {

    private static NimUserInfoCache instance = null;

    // 帐号 -> {名字, 头像}
    private final Map<String, String[]> users = new HashMap<>();
    /**
     * Holds accounts with a request in flight. An entry is removed on success, on failure and for
     * accounts of neither kind, so a later lookup can try again.
     */
    private final Set<String> requesting = new HashSet<>();

    public static synchronized NimUserInfoCache getInstance() {
        if (instance == null) {
            instance = new NimUserInfoCache();
        }
        return instance;
    }

    public String getUserDisplayName(String account) {
        String[] user = getUser(account);
        // A cached but blank name also falls back to the account string, which
        // DefaultUserInfoProvider uses to tell that no name is known yet.
        return user != null && StringUtils.isNotBlank(user[0]) ? user[0] : account;
    }

    public String getAvatar(String account) {
        String[] user = getUser(account);
        return user == null ? null : user[1];
    }

    private String[] getUser(String account) {
        if (account == null) {
            return null;
        }
        if (account.equals(NimUIKit.getAccount())) {
            UserInfo userInfo = UserDataUtil.getUserInfo();
            return userInfo == null ? null : new String[]{userInfo.getUserName(), userInfo.getAvatar()};
        }
        String[] user = users.get(account);
        if (user == null) {
            // The lookup still returns null this time; the result is visible only after onUserInfo
            // stores it.
            request(account);
        }
        return user;
    }

    private void request(final String account) {
        // Set.add returns false for an account already being fetched, so repeated binds of the
        // same row send only one request.
        if (!requesting.add(account)) {
            return;
        }
        ApiService apiService = AppTools.getRetrofit().create(ApiService.class);
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Boss is checked before job hunter, and an account matching neither sends nothing.
        if (isAccountOf(account, true)) {
            params.put("bossId", BaseConstant.getBossId(account));
            apiService.getBossBrief(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<BossBrief>>() {
                @Override
                public void onSuc(Response<BaseCallModel<BossBrief>> response) {
                    BossBrief brief = response.body().data;
                    onUserInfo(account, brief.getName(), brief.getAvatar());
                }

                @Override
                public void onFail(int code, String message) {
                    requesting.remove(account);
                }
            });
        } else if (isAccountOf(account, false)) {
            params.put("jobHunterId", BaseConstant.getJobHunterId(account));
            apiService.getJobHunterBrief(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>() {
                @Override
                public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                    JobHunterBrief brief = response.body().data;
                    onUserInfo(account, brief.getName(), brief.getAvatar());
                }

                @Override
                public void onFail(int code, String message) {
                    requesting.remove(account);
                }
            });
        } else {
            requesting.remove(account);
        }
    }

    private void onUserInfo(String account, String name, String avatar) {
        requesting.remove(account);
        users.put(account, new String[]{name, avatar});
        UserInfoHelper.notifyChanged(Collections.singletonList(account));
    }

    /**
     * An account counts as a boss (or job hunter) account only if the id extracted from it maps
     * back to exactly the same account string; any RuntimeException while extracting or rebuilding
     * is treated as no match.
     */
    private static boolean isAccountOf(String account, boolean boss) {
        try {
            return boss ? BaseConstant.getBossImAccount(BaseConstant.getBossId(account)).equals(account)
                    : BaseConstant.getJobHunterImAccount(BaseConstant.getJobHunterId(account)).equals(account);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
