package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

/**
 * Stand-in for the NetEase IM SDK's friend service; friends live on the backend replacement.
 */
public class FriendService {
    public boolean isMyFriend(String account) {
        return NimCore.isFriend(account);
    }

    /** DIRECT_ADD: both become friends at once. */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        return NimCore.addFriend(data.getAccount());
    }
}
