/*
 * Hosts a one-to-one chat with the account passed in the "account" extra. Around the chat fragment
 * it shows a header with the partner's brief and buttons for calling, sending a resume and
 * inviting to an interview. The logged-in user's last role chooses the side. A job hunter loads
 * the boss brief plus open jobs for the boss id taken from sessionId, and sees the resume button;
 * anyone else loads the job hunter brief plus their own open jobs, and sees the interview button.
 * Network replies fill the shared fields the phone button later reads. A static instance and two
 * observers are set up during init and released in onDestroy.
 */
package com.pm.product.zp.im.session.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.session.SessionCustomization;
import com.pm.product.zp.im.session.fragment.MessageFragment;
import com.pm.product.zp.im.uinfo.UserInfoHelper;
import com.pm.product.zp.im.uinfo.UserInfoObservable;
import com.pm.product.zp.model.BossBrief;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.JobHunterBrief;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.model.picker.JobBean;
import com.pm.product.zp.ui.boss.CreateInvitedInterviewActivity;
import com.pm.product.zp.ui.common.popup.ExchangePhoneApplyPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 点对点聊天界面
 * <p/>
 */
public class P2PMessageActivity extends AppBaseActivity {

    private ImageView ivBack;
    private PmTextView atvTitle;
    private PmTextView atvUserInfo;
    private ImageView ivMoreInfo;
    /**
     * Empty until a brief reply arrives. callPhone prefixes it with "tel:", so an earlier tap
     * opens the dialer with no number.
     */
    private String targetPhone = "";
    /**
     * Copied from the brief reply. When true, the phone button dials directly instead of opening
     * the exchange popup.
     */
    public boolean phoneRecord = false;
    /**
     * Set synchronously by requestBuddyInfo from the role: one id comes from the user, the other
     * from sessionId. Both are in place before any click can read them.
     */
    public long jobHunterId = 0;
    public long bossId = 0;
    /**
     * Defaults to the job hunter role, and requestBuddyInfo overwrites it to match the user's last
     * login role.
     */
    public int applyRole = ExchangePhoneApplyPopupWindow.APPLY_ROLE_JOB_HUNTER;
    /**
     * True between onResume and onStop. showCommandMessage drops notifications while it is false.
     */
    private boolean isResume = false;
    /**
     * Created in initView(View) before initData, because resetPhoneText and the reply callbacks
     * post UI updates to it.
     */
    private Handler handler = null;
    private ApiService apiService = null;
    private RelativeLayout rlBtnPhone;
    private RelativeLayout rlBtnResume;
    private RelativeLayout rlBtnInterview;
    private PmTextView tvBtnPhone;
    /**
     * Points to the most recently initialized chat screen. Callbacks, the popup and the picker use
     * it as their context.
     */
    private static P2PMessageActivity instance = null;
    /**
     * Each entry is appended by setOnlineJob, and its position matches the picker row index used
     * on selection.
     */
    private ArrayList<JobBean> jobBeanArrayList = new ArrayList<>();
    /**
     * Stays null until the open-job list reply arrives, so the resume button does nothing before
     * then.
     */
    private OptionsPickerView pvOnlineJobPickerView;

    protected String sessionId; // 点对点对方帐号
    private MessageFragment messageFragment;

    /**
     * Built lazily once and reused, so unregistering removes the same object that was registered.
     */
    private UserInfoObservable.UserInfoObserver uinfoObserver;

    /**
     * Returns null once that screen has been destroyed, and no newer one has replaced it.
     */
    public static P2PMessageActivity getInstance() {
        return instance;
    }

    /**
     * 启动聊天界面
     *
     * @param context       上下文
     * @param sessionId     聊天对方帐号
     * @param customization 聊天界面自定义设置
     * @param anchor        定位消息，可为空
     */
    public static void start(Context context, String sessionId, SessionCustomization customization, IMMessage anchor) {
        // initParms reads the "account" key. The other extras go to the intent unread here.
        Intent intent = new Intent();
        intent.putExtra("account", sessionId);
        intent.putExtra("customization", customization);
        intent.putExtra("type", SessionTypeEnum.P2P);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, P2PMessageActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing chat screen on top receives onNewIntent
        // instead of a second copy. NEW_TASK allows starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Every later request, filter and comparison keys off this partner account, so the extra
        // must be present.
        sessionId = getIntent().getStringExtra("account");
        AppUtils.initBar(this, false, true);
        // initData's requests use this service, so it has to exist before initView(View) runs.
        apiService = getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.nim_message_activity;
    }

    @Override
    public void initView(View view) {
        // Set first because the callbacks created in initData pass getInstance() as their context.
        instance = this;
        handler = new Handler();
        // Views must be looked up before initData's replies write into them. Click listeners are
        // attached last.
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) $(R.id.iv_back);
        atvTitle = (PmTextView) $(R.id.atv_title);
        atvUserInfo = (PmTextView) $(R.id.atv_boss_info);
        ivMoreInfo = (ImageView) $(R.id.iv_more_info);
        rlBtnPhone = (RelativeLayout) $(R.id.rl_btn_phone);
        tvBtnPhone = (PmTextView) $(R.id.tv_btn_phone);
        rlBtnResume = (RelativeLayout) $(R.id.rl_btn_resume);
        rlBtnInterview = (RelativeLayout) $(R.id.rl_btn_interview);
        // Kept so onActivityResult can forward results to the chat fragment.
        messageFragment = (MessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment);//会话窗口
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, info line and more icon share this listener, which opens the profile of
                // sessionId.
                UserProfileActivity.startActivity(P2PMessageActivity.this, sessionId);
            }
        };
        atvTitle.setOnClickListener(onClickListener);
        atvUserInfo.setOnClickListener(onClickListener);
        ivMoreInfo.setOnClickListener(onClickListener);
        rlBtnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A boss with a positive stored value goes through updatePhoneNumber first, then
                // dials. Otherwise the user dials directly only if the brief reported phoneRecord,
                // and falls back to the exchange-phone popup.
                if (applyRole == ExchangePhoneApplyPopupWindow.APPLY_ROLE_BOSS && BossDataUtil.getBossInfo().getPhoneNumber() > 0) {
                    // The reply's data replaces the stored boss phone value and is saved. Only
                    // then are the label refreshed and the dialer opened, so both see the new
                    // value.
                    apiService.updatePhoneNumber(AppTools.getSignParams(AppTools.getDefaultParams())).enqueue(new PmCallback<BaseCallModel<Integer>>(getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<Integer>> response) {
                            BossInfo bossInfo = BossDataUtil.getBossInfo();
                            bossInfo.setPhoneNumber(response.body().data);
                            BossDataUtil.saveBoss(bossInfo);
                            resetPhoneText();
                            callPhone();
                        }
                    });
                } else {
                    if (phoneRecord) {
                        callPhone();
                    } else {
                        // Passes the ids and role set by requestBuddyInfo, so the popup applies
                        // from this user's side.
                        ExchangePhoneApplyPopupWindow.getInstance(getInstance()).showPopup(bossId, jobHunterId, applyRole);
                    }
                }
            }
        });
        rlBtnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the window before the job list reply has built the picker.
                if (pvOnlineJobPickerView != null) {
                    pvOnlineJobPickerView.show();
                }
            }
        });
        rlBtnInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invites the partner, whose id was derived from sessionId when the user is a
                // boss.
                CreateInvitedInterviewActivity.startActivity(P2PMessageActivity.getInstance(), jobHunterId);
            }
        });
    }

    private void initData() {
        // Read once. Its last login role picks the branch in requestBuddyInfo and
        // initBossOnlineJob, and here.
        UserInfo userInfo = UserDataUtil.getUserInfo();
        requestBuddyInfo(userInfo);
        initBossOnlineJob(userInfo);
        registerObservers(true);
        // Only the boss side labels the phone button from the stored boss info.
        if (userInfo.getLastLoginRole() == UserInfo.ROLE_BOSS) {
            resetPhoneText();
        }
    }

    private void callPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in. The user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:" + targetPhone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void resetPhoneText() {
        // Posted through the handler because this also runs from the updatePhoneNumber reply. A
        // stored value above zero gives "查看电话", and zero or less gives "电话号".
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BossDataUtil.getBossInfo().getPhoneNumber() > 0) {
                    tvBtnPhone.setText("查看电话");
                } else {
                    tvBtnPhone.setText("电话号");
                }
            }
        });
    }

    private void initBossOnlineJob(UserInfo userInfo) {
        // A job hunter lists the partner's open jobs to pick one for the resume. Any other role
        // lists the current user's own open jobs (userId from ACacheUtils) and shows the interview
        // button.
        if (userInfo.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER) {
            rlBtnResume.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = getDefaultParams();
            params.put("userId", BaseConstant.getBossId(sessionId));
            params.put("status", JobInfo.JOB_STATUS_OPEN_YES);
            apiService.getPublishJobList(AppTools.getSignParams(params)).
                    enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                            setOnlineJob(response.body().data);
                        }
                    });
        } else {
            rlBtnInterview.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = getDefaultParams();
            params.put("userId", ACacheUtils.getUserId());
            params.put("status", JobInfo.JOB_STATUS_OPEN_YES);
            apiService.getPublishJobList(AppTools.getSignParams(params)).
                    enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                            setOnlineJob(response.body().data);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both observers registered in initData.
        registerObservers(false);
        // Cleared only if it still points here. If screen A is destroyed after screen B was
        // created, instance keeps pointing to B.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // start() reuses a chat screen on top: a chat with another partner opens anew once this one
        // is finishing, so that start() no longer finds it.
        if (!sessionId.equals(intent.getStringExtra("account"))) {
            // With the same account, nothing happens and the current chat stays as it is.
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for requests started by the chat fragment arrive at this activity, so they are
        // passed on.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestBuddyInfo(UserInfo userInfo) {
        HashMap<String, Object> params = getDefaultParams();
        if (userInfo.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER) {
            // The role, both ids and the request key are set before the call, so the buttons work
            // before the reply.
            applyRole = ExchangePhoneApplyPopupWindow.APPLY_ROLE_JOB_HUNTER;
            bossId = BaseConstant.getBossId(sessionId);
            jobHunterId = userInfo.getId();
            params.put("bossId", bossId);
            apiService.getBossBrief(AppTools.getSignParams(params)).
                    enqueue(new PmCallback<BaseCallModel<BossBrief>>(this) {
                        @Override
                        public void onSuc(Response<BaseCallModel<BossBrief>> response) {
                            final BossBrief bossBrief = response.body().data;
                            // The reply is applied on the handler's thread, the one that ran
                            // initView(View), because it touches views.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    atvTitle.setText(bossBrief.getName());
                                    // Shown as "company · job title".
                                    atvUserInfo.setText(bossBrief.getCompanyName() + " · " + bossBrief.getJobTitle());
                                    targetPhone = bossBrief.getPhone();
                                    phoneRecord = bossBrief.isPhoneRecord();
                                    // The phone button stays hidden unless the brief carries a
                                    // non-blank phone.
                                    if (StringUtils.isNotBlank(targetPhone)) {
                                        rlBtnPhone.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
        } else {
            applyRole = ExchangePhoneApplyPopupWindow.APPLY_ROLE_BOSS;
            bossId = userInfo.getId();
            jobHunterId = BaseConstant.getJobHunterId(sessionId);
            params.put("jobHunterId", jobHunterId);
            apiService.getJobHunterBrief(AppTools.getSignParams(params)).
                    enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>(this) {
                        @Override
                        public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                            final JobHunterBrief jobHunterBrief = response.body().data;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    atvTitle.setText(jobHunterBrief.getName());
                                    // Example: company "A" and position "B" give "A · B". Only "B"
                                    // gives "B", only "A" gives "A", and neither gives "应届生".
                                    String userInfo = "";
                                    if (StringUtils.isNotBlank(jobHunterBrief.getCompanyName())) {
                                        userInfo = userInfo + jobHunterBrief.getCompanyName();
                                    }
                                    if (StringUtils.isNotBlank(jobHunterBrief.getPositionName())) {
                                        if (StringUtils.isNotBlank(userInfo)) {
                                            userInfo = userInfo + " · ";
                                        }
                                        userInfo = userInfo + jobHunterBrief.getPositionName();
                                    }
                                    if (StringUtils.isBlank(userInfo)) {
                                        userInfo = "应届生";
                                    }
                                    atvUserInfo.setText(userInfo);
                                    // The text is set but the line is hidden, so on the boss side
                                    // the info line never shows.
                                    atvUserInfo.setVisibility(View.GONE);
                                    targetPhone = jobHunterBrief.getPhone();
                                    phoneRecord = jobHunterBrief.isPhoneRecord();
                                    if (StringUtils.isNotBlank(targetPhone)) {
                                        rlBtnPhone.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    //----------- -监听
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        // The same flag registers or removes the notification observer, keeping it paired with the
        // profile observer.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(commandObserver, register);
    }

    private void registerUserInfoObserver() {
        if (uinfoObserver == null) {
            uinfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    if (accounts.contains(sessionId)) {
                        // 对方资料变化时重新拉取并刷新页面标题
                        requestBuddyInfo(UserDataUtil.getUserInfo());
                    }
                }
            };
        }
        UserInfoHelper.registerObserver(uinfoObserver);
    }

    private void unregisterUserInfoObserver() {
        // Skips removal when the observer was never created.
        if (uinfoObserver != null) {
            UserInfoHelper.unregisterObserver(uinfoObserver);
        }
    }

    /**
     * Initialized with the instance, so it exists before registerObservers(true) hands it to the
     * SDK.
     */
    Observer<CustomNotification> commandObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            // Ignores notifications for other partners or for non-P2P sessions.
            if (!sessionId.equals(message.getSessionId()) || message.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            showCommandMessage(message);
        }
    };

    protected void showCommandMessage(CustomNotification message) {
        if (!isResume) {
            return;
        }

        String content = message.getContent();
        try {
            // The content is expected as JSON with an integer "id". With fastjson's getIntValue, a
            // missing id reads as 0 and falls to the generic toast.
            JSONObject json = JSON.parseObject(content);
            int id = json.getIntValue("id");
            // An id of 1 means the partner is typing. Any other value shows the raw content.
            if (id == 1) {
                Toast.makeText(this, "对方正在输入...", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "command: " + content, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends the resume for the chosen job. The success handler is empty, so the user gets no
     * feedback here.
     */
    private void sendCV(long jobId) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("jobId", jobId);
        apiService.sendResumeFileToBoss(AppTools.getSignParams(params)).
                enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {

                    }
                });
    }

    private void setOnlineJob(List<JobInfo> onlineJob) {
        // Entries are appended, not reset. setOnlineJob runs only from initBossOnlineJob's single
        // request per screen.
        for (JobInfo data : onlineJob) {
            jobBeanArrayList.add(new JobBean(data.getId(), data.getPositionShowName()));
        }
        pvOnlineJobPickerView = new OptionsPickerBuilder(getInstance(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the row index. Picking the second row gives options1 = 1, and the
                // jobId of jobBeanArrayList.get(1) is sent.
                JobBean jobBean = jobBeanArrayList.get(options1);
                sendCV(jobBean.getJobId());
            }
        }).setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // These ids belong to the custom pickerview_selector layout, which
                        // replaces the picker's default header.
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("选择投递的职位");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current row to the select listener above,
                                // which sends the resume. dismiss then closes the picker.
                                pvOnlineJobPickerView.returnData();
                                pvOnlineJobPickerView.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel closes the picker without calling the listener, so
                                // nothing is sent.
                                pvOnlineJobPickerView.dismiss();
                            }
                        });
                    }
                }).build();
        // The rows are the position names of jobBeanArrayList, in the order the server returned
        // them.
        pvOnlineJobPickerView.setPicker(jobBeanArrayList);
    }
}
