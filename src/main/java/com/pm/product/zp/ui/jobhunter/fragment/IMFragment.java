/*
 * Hosts the job hunter's chat session list and keeps the IM connection state visible and logged
 * in. onActivityCreated finds the status bar and the child RecentContactsFragment, registers an
 * online-status observer and gives the child a callback that opens sessions, feeds the unread
 * badge and builds message previews. When the observer reports a state that won't recover on its
 * own, or not logged in, toLogin fetches an IM account from the API and logs in with it. onDestroy
 * removes the observer before the fragment goes away.
 */
package com.pm.product.zp.ui.jobhunter.fragment;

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
import com.pm.product.zp.im.session.extension.JobAttachment;
import com.pm.product.zp.im.session.extension.StickerAttachment;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.model.ImAccount;
import com.pm.product.zp.ui.common.NotifyListActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class IMFragment extends Fragment {
    /**
     * One shared fragment is kept until it is destroyed; getInstance hands back this same object
     * until then.
     */
    private static IMFragment instance = null;

    private View root;
    private View notifyBar;
    private TextView notifyBarText;
    /**
     * Child fragment declared in this fragment's layout and found through the child fragment
     * manager, not created here.
     */
    private RecentContactsFragment fragment;

    private Handler handler = null;

    private ApiService apiService = null; // 请求接口服务

    public IMFragment() {
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    /**
     * Lazy shared instance; onDestroy clears it when this object is the one held.
     */
    public static IMFragment getInstance() {
        if (instance == null)
            instance = new IMFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_job_hunter_im, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();

        AppUtils.initBar(getActivity(), false, false);

        initView();
        initViewEvent();

        // The observer updates notifyBar, so initView must run before it is registered.
        registerObservers(true);
        setRecentContactsFragment();
    }

    /** 初始化 **/
    private void initView() {
        // 通知栏
        notifyBar = root.findViewById(R.id.status_notify_bar);
        notifyBarText = (TextView) root.findViewById(R.id.status_desc_label);
        notifyBar.setVisibility(View.GONE); // 初始时，通知栏隐藏

        // 会话列表
        fragment  = (RecentContactsFragment) getChildFragmentManager().findFragmentById(R.id.rcf_session_list);
    }

    /**
     * 初始化页面控件事件
     **/
    private void initViewEvent() {
    }

    /**
     * 设置最近联系人列表
     */
    private void setRecentContactsFragment() {
        // 设置回调函数 方法一：使用默认的回调函数. 方法二：使用自定义的回调函数(RecentContactsCallback)
        fragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // 底部显示角标
                ReminderManager.getInstance().updateSessionUnreadNum(unreadCount);
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // P2P sessions open a chat with the contact id and None sessions open the
                // notification list; other session types do nothing on tap.
                switch (recent.getSessionType()) {
                    case P2P:
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId());
                        break;
                    case None:
                        // 点击通知
                        NotifyListActivity.startActivity(getActivity());
                        break;
                }
            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                // 设置最近联系人的消息为图片、语音、文件等不同的类型时需要显示的内容. 例如图片，这里需要返回:[图片]。
                String msgDigest = null;

                // Guess attachments show their description, sticker attachments a fixed label, job
                // attachments the contact's stored content; any other attachment returns null.
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    msgDigest = guess.getValue().getDesc();
                } else if (attachment instanceof StickerAttachment) {
                    msgDigest = "[贴图]";
                } else if (attachment instanceof JobAttachment) {
                    msgDigest = recentContact.getContent();
                }
                return msgDigest;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                // 设置最近联系人消息为提示消息时需要显示的内容。例如你们已经是好友了，可以主动发消息聊天啦！
                String msgId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(msgId);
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
     * 监听在线状态
     */
    private void registerObservers(boolean register) {
        // The same boolean adds or removes the one observer object, so registration and removal in
        // onDestroy refer to the same instance.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // States that won't log in again on their own trigger a fresh login without touching
            // the status bar.
            if (code.wontAutoLogin()) {
                // 掉线，有可能被踢了
                toLogin();
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    // 网络错误
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.net_broken);
                } else if (code == StatusCode.UNLOGIN) {
                    // 未登录
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.nim_status_unlogin);
                    toLogin();
                } else if (code == StatusCode.CONNECTING) {
                    // 连接中
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.nim_status_connecting);
                } else if (code == StatusCode.LOGINING) {
                    // 登录中
                    notifyBar.setVisibility(View.VISIBLE);
                    notifyBarText.setText(R.string.nim_status_logining);
                } else {
                    notifyBar.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 登录ID信息
     */
    private void toLogin() {
        // Requests IM credentials from the API and on success passes them to the overload below;
        // no failure handling is attached here.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        apiService.getImToken(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ImAccount>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ImAccount>> response) {
                toLogin(response.body().data);
            }
        });
    }
    private void toLogin(ImAccount imAccount) {
        // The account id and token from the API form the login info; null is passed as the second
        // argument.
        NimUIKit.doLogin(new LoginInfo(imAccount.getAccid(), imAccount.getToken()), null);
    }

    @Override
    public void onDestroy() {
        // The observer is removed and the shared reference cleared before the superclass teardown
        // runs.
        registerObservers(false);
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
