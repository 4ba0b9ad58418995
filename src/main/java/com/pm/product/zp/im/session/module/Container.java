/*
 * Immutable bundle of the activity, peer account and session type that chat-screen modules share;
 * each field is final, so a different session needs a new Container.
 */
package com.pm.product.zp.im.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 聊天界面各模块共用的上下文：所在界面和会话
 */
public class Container {

    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;

    public Container(Activity activity, String account, SessionTypeEnum sessionType) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
    }
}
