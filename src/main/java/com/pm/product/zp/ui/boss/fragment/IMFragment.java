/*
 * Shows the boss-side chat screen: a child RecentContactsFragment lists conversations, and a
 * status bar reports the NetEase IM connection state. onCreateView inflates the root, then
 * onActivityCreated finds the views, subscribes to online-status changes and configures the list
 * callback; initView must run first because both the observer and the callback use the views it
 * looks up. When the SDK will not log in on its own, or reports UNLOGIN, a fresh IM token is
 * fetched from the app's API and used to log in through NimUIKit. onDestroy unsubscribes and
 * releases the static instance.
 */
package com.pm.product.zp.ui.boss.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.im.recent.RecentContactsCallback;
import com.pm.product.zp.im.recent.RecentContactsFragment;
import com.pm.product.zp.im.reminder.ReminderManager;
import com.pm.product.zp.im.session.SessionHelper;
import com.pm.product.zp.im.session.extension.GuessAttachment;
import com.pm.product.zp.im.session.extension.StickerAttachment;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.model.ImAccount;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.common.NotifyListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class IMFragment extends Fragment {

    /**
     * A single static instance is kept until it is destroyed, so getInstance returns the same
     * fragment until then.
     */
    private static IMFragment instance = null;
    private Handler handler = null;
    /**
     * Built in the constructor so that toLogin can request an IM token at any later status change.
     */
    private ApiService apiService = null;

    public IMFragment() {
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    public static IMFragment getInstance() {
        if (instance == null) {
            instance = new IMFragment();
        }
        return instance;
    }

    private View root;
    private View notifyBar;
    /**
     * 通知栏
     */
    private TextView notifyBarText;
    /**
     * 会话列表
     */
    private RecentContactsFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局视图
        root = inflater.inflate(R.layout.fragment_boss_im, container, false);
        // Kept so initView can look up the status bar and the child list inside this layout.
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();

        AppUtils.initBar(getActivity(), false, false);



        // 初始化页面
        initView();

        // 更新 控件 事件
        initViewEvent();

        // 注册在线状态监听器
        registerObservers(true);

        // 加载会话页面
        setRecentContactsFragment();

    }

    /**
     * 初始化页面
     */
    private void initView() {

        // 通知栏
        notifyBar = root.findViewById(R.id.status_notify_bar);
        // 通知栏 说明内容
        notifyBarText = (TextView) root.findViewById(R.id.status_desc_label);
        // 通知栏 设置隐藏
        notifyBar.setVisibility(View.GONE);

        // 会话列表
        fragment = (RecentContactsFragment) getChildFragmentManager().findFragmentById(R.id.rcf_session_list);
    }

    /**
     * 更新 控件 事件
     */
    private void initViewEvent() {

    }

    /**
     * 设置会话列表
     */
    private void setRecentContactsFragment() {
        // The list reports its unread total here, and it is forwarded to ReminderManager so other
        // badges can be updated.
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 会话列表加载成功
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // 根据不同的消息类型启动不同的会话页面
                switch (recent.getSessionType()) {
                    // P2P sessions open a chat with the contact id, the None type opens the system
                    // notification list, and any other session type does nothing on click.
                    case P2P:
                        // 点对点聊天
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    case None:
                        // 系统通知列表
                        NotifyListActivity.startActivity(getActivity());
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // Returns the guess description, a fixed sticker label, or null for any other
                // attachment type.
                String str = null;
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    str = guess.getValue().getDesc();
                } else if (attachment instanceof StickerAttachment) {
                    str = "[贴图]";
                }

                return str;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // Looks up the latest message by its uuid with the blocking query, so it runs on
                // the calling thread; it returns the "content" entry of the message's remote
                // extension cast to String, or null when no message or no extension is found.
                String uuid = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(uuid);
                List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (msgs != null && !msgs.isEmpty()) {
                    IMMessage msg = msgs.get(0);
                    Map<String, Object> content = msg.getRemoteExtension();
                    if (content != null && !content.isEmpty()) {
                        return (String) content.get("content");
                    }
                }
                return null;
            }
        });
    }

    /**
     * True subscribes and false unsubscribes; the same observer object must be passed both times
     * for removal to match.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    /**
     * Statuses the SDK will not recover from trigger a token fetch; NET_BROKEN, CONNECTING and
     * LOGINING only show the bar with a message, UNLOGIN shows it and also logs in, and any other
     * status hides the bar.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode status) {
            if (status.wontAutoLogin()) {
                toLogin();
            } else {
                if (status == StatusCode.NET_BROKEN) {
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.net_broken);
                } else if (status == StatusCode.UNLOGIN) {
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.nim_status_unlogin);
                    toLogin();
                } else if (status == StatusCode.CONNECTING) {
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.nim_status_connecting);
                } else if (status == StatusCode.LOGINING) {
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.nim_status_logining);
                } else {
                    notifyBar.setVisibility(View.GONE);
                }
            }
        }
    };

    private void toLogin() {
        // The default parameters are signed before sending; the response's data is handed to the
        // overload below only on success.
        HashMap<String, Object> map = AppTools.getDefaultParams();
        apiService.getImToken(AppTools.getSignParams(map))
                .enqueue(new PmCallback<BaseCallModel<ImAccount>>(MainBossActivity.getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<ImAccount>> response) {
                        toLogin(response.body().data);
                    }
                });
    }

    private void toLogin(ImAccount imAccount) {
        // Builds login credentials from the returned account id and token; the null callback means
        // the login result is not observed here, and the status observer sees the resulting state
        // changes instead.
        LoginInfo loginInfo = new LoginInfo(imAccount.getAccid(), imAccount.getToken());
        NimUIKit.doLogin(loginInfo, null);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before release so no status event reaches a destroyed view; the instance is
        // cleared only if it is this fragment, so a newer instance created by getInstance is not
        // dropped.
        registerObservers(false);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
