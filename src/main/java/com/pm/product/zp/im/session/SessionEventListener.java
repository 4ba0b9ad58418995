/*
 * Lets the chat screen report taps and long presses on a message's avatar to the app.
 */
package com.pm.product.zp.im.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 聊天界面中的头像点击事件
 */
public interface SessionEventListener {

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);
}
