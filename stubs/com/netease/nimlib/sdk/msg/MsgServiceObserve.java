package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimCore;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Stand-in for the NetEase IM SDK's message observers, all called on the main thread.
 */
public class MsgServiceObserve {
    /** New messages: received ones, and ones the backend sent in my name. */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NimCore.observe(NimCore.RECEIVE, observer, register);
    }

    /** A message whose status or attachment changed, including every message I send. */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        NimCore.observe(NimCore.MSG_STATUS, observer, register);
    }

    /** The recent contacts that changed. */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        NimCore.observe(NimCore.RECENT, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NimCore.observe(NimCore.CUSTOM_NOTIFICATION, observer, register);
    }
}
