/*
 * Shows the recent conversation list. It queries NIM recent contacts, puts a synthetic system
 * notification row first when a local notification exists, and redraws. Reloads happen on activity
 * creation, on every resume, on recent-contact changes and on incoming custom notifications. User
 * info changes only redraw the rows, so names fetched later by NimUserInfoCache replace the
 * account ids shown first. The owner gets the first-load event once and the total unread count on
 * every load through RecentContactsCallback.
 */
package com.pm.product.zp.im.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.NotifyDataUtil;
import com.pm.product.zp.base.utils.TimeUtil;
import com.pm.product.zp.im.base.ui.imageview.HeadImageView;
import com.pm.product.zp.im.cache.NimUserInfoCache;
import com.pm.product.zp.im.uinfo.UserInfoHelper;
import com.pm.product.zp.im.uinfo.UserInfoObservable;
import com.pm.product.zp.model.NotifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人列表：系统通知（有通知时置顶）和各个会话，显示最后一条消息和未读数
 */
public class RecentContactsFragment extends Fragment {

    private RecyclerView recyclerView;
    private TextView emptyHint;

    /**
     * Holds the rows in display order. The adapter reads this list directly, and each load
     * rebuilds it from scratch.
     */
    private final List<RecentContact> items = new ArrayList<>();
    private RecentContactAdapter adapter;
    private RecentContactsCallback callback;
    /**
     * Becomes true after the first completed load, even when no callback is set yet, so
     * onRecentContactsLoaded is delivered only for that first load.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nim_recent_contacts, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recent_contacts_list);
        emptyHint = (TextView) getView().findViewById(R.id.tv_empty_hint);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new RecentContactAdapter();
        recyclerView.setAdapter(adapter);
        registerObservers(true);
        loadRecentContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 系统通知可能已读或有新的
        if (adapter != null) {
            // System notifications come from local storage and no observer reports them, so resume
            // is where their changes are picked up; the null check skips the reload if the list
            // was never set up.
            loadRecentContacts();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the same three observers that onActivityCreated registered.
        registerObservers(false);
        super.onDestroy();
    }

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    private void registerObservers(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, register);
        service.observeCustomNotification(customNotificationObserver, register);
        if (register) {
            UserInfoHelper.registerObserver(userInfoObserver);
        } else {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            loadRecentContacts();
        }
    };

    private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification notification) {
            loadRecentContacts();
        }
    };

    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // A full redraw makes each row call getUserDisplayName again, which now hits the cache
            // for the changed accounts.
            adapter.notifyDataSetChanged();
        }
    };

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                onRecentContactsLoaded(recentContacts);
            }

            // Failed or throwing queries leave the current rows unchanged; the next trigger
            // queries again.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    private void onRecentContactsLoaded(List<RecentContact> recentContacts) {
        // The query answers asynchronously, so the fragment may already be detached; its views are
        // then not touched.
        if (getActivity() == null) {
            return;
        }
        items.clear();
        // 系统通知
        NotifyInfo notifyInfo = NotifyDataUtil.getLastNotify();
        if (notifyInfo != null) {
            // The system row is marked by SessionTypeEnum.None and an empty contact id. Binding
            // and getDigest test the session type to treat it apart from real sessions.
            items.add(new RecentContact("", SessionTypeEnum.None, notifyInfo.getText(), "", MsgTypeEnum.text, null,
                    notifyInfo.getId(), NotifyDataUtil.getUnReadCount()));
        }
        items.addAll(recentContacts);
        adapter.notifyDataSetChanged();
        emptyHint.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        // The total includes the system row's unread count. For example, 2 unread notifications
        // plus sessions with 3 and 1 unread report 6.
        int unreadCount = 0;
        for (RecentContact recent : items) {
            unreadCount += recent.getUnreadCount();
        }
        if (callback != null) {
            if (!loaded) {
                callback.onRecentContactsLoaded();
            }
            callback.onUnreadCountChange(unreadCount);
        }
        loaded = true;
    }

    private String getDigest(RecentContact recent) {
        String digest = null;
        // Only P2P sessions ask the callback, and only when a callback is set. Tip messages use
        // the tip digest; other messages use the attachment digest only when they carry an
        // attachment.
        if (recent.getSessionType() == SessionTypeEnum.P2P && callback != null) {
            if (recent.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            } else if (recent.getAttachment() != null) {
                digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            }
        }
        // With no custom digest, audio messages show a fixed voice label, and everything else,
        // including the system row, shows its content text.
        if (digest == null) {
            digest = recent.getMsgType() == MsgTypeEnum.audio ? "[语音]" : recent.getContent();
        }
        return digest;
    }

    private class RecentContactAdapter extends RecyclerView.Adapter<RecentContactViewHolder> {

        @Override
        public RecentContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecentContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.nim_recent_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecentContactViewHolder holder, int position) {
            final RecentContact recent = items.get(position);
            if (recent.getSessionType() == SessionTypeEnum.None) {
                holder.tvNickName.setText("系统通知");
                holder.ivHead.setImageResource(R.mipmap.ic_launcher);
            } else {
                // This may show the account id until its name is fetched; userInfoObserver then
                // redraws the row.
                holder.tvNickName.setText(NimUserInfoCache.getInstance().getUserDisplayName(recent.getContactId()));
                holder.ivHead.loadBuddyAvatar(recent.getContactId());
            }
            holder.tvMessage.setText(getDigest(recent));
            holder.tvDateTime.setText(TimeUtil.getTimeShowString(recent.getTime(), true));
            int unread = recent.getUnreadCount();
            holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // Counts above 99 are capped, so 150 shows 99+, and a count of 0 hides the badge.
            holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            // A new listener is set on every bind so that a click delivers the contact currently
            // bound to this recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onItemClick(recent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the row's views once when the holder is created, so binding only sets their
     * content.
     */
    private static class RecentContactViewHolder extends RecyclerView.ViewHolder {
        final HeadImageView ivHead;
        final TextView tvNickName;
        final TextView tvMessage;
        final TextView tvDateTime;
        final TextView tvUnread;

        RecentContactViewHolder(View itemView) {
            super(itemView);
            ivHead = (HeadImageView) itemView.findViewById(R.id.iv_head);
            tvNickName = (TextView) itemView.findViewById(R.id.tv_nick_name);
            tvMessage = (TextView) itemView.findViewById(R.id.tv_message);
            tvDateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
            tvUnread = (TextView) itemView.findViewById(R.id.tv_unread_number);
        }
    }
}
