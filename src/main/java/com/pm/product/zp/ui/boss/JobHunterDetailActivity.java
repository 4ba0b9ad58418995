/*
 * Shows a job hunter's resume page to a boss user in a WebView and offers actions on that hunter:
 * mark or unmark as interested, share, report, and start a chat. initParms reads the ids from the
 * intent extras and creates the API service. The framework's initView then runs initView(),
 * initData() and initEvent() in that order, so the report list is filled before it is handed to
 * the picker. initData ends by requesting the hunter brief. Its callback replaces jobHunterBrief,
 * which the header, share, interest and communication code all read. Starting a chat flows from
 * the certification check, through startCommunication and a server record if none exists, to
 * startSession, which adds the IM friend when needed before opening a peer-to-peer session.
 */
package com.pm.product.zp.ui.boss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.ui.widgets.PmWebView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.ShareUtil;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.model.BaseReportContent;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.model.InterestedJobHunterRecord;
import com.pm.product.zp.model.JobHunterBrief;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.model.picker.ReportBean;
import com.pm.product.zp.ui.common.ReportActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * @description 求职者详情
 */
public class JobHunterDetailActivity extends AppBaseActivity {
    /**
     * Holds the most recently shown instance. It is set in initView and onResume, and cleared in
     * onDestroy if it still points to the destroyed activity.
     * Listeners, dialogs, Glide transforms and share and IM calls use it as their Context.
     */
    private static JobHunterDetailActivity instance;

    /**
     * Created in initParms from the base Retrofit instance; every request in this class goes
     * through it.
     */
    private ApiService apiService = null;
    private LinearLayout llTitle;
    private ImageView ivTitleUserAvatar;
    private PmTextView tvTitleUserName;
    private ImageView ivInterested;
    private ImageView ivReport;
    private ImageView ivShare;
    private PmTextView tvCommunication;
    private PmWebView wvResume;
    /**
     * Pixel threshold read from a dimension in initView; the WebView scroll listener compares the
     * vertical scroll position with it to show or hide the title bar.
     */
    private int topNavOffset = 0;
    /**
     * Filled in initData from locally stored report contents; a picker option index is used
     * directly as an index into this list in onOptionsSelect.
     */
    private ArrayList<ReportBean> reportBeanArrayList = new ArrayList<>();
    private OptionsPickerView pvReport;

    /**
     * Starts as an empty instance so reads made before the detail response arrives do not hit
     * null; initPageData's callbacks replace it with server data.
     */
    private JobHunterBrief jobHunterBrief = new JobHunterBrief();
    /**
     * Replaced in initData by the locally stored boss info; if that read throws, this fresh
     * instance stays and its certification status is what the chat button checks.
     */
    private BossInfo bossInfo = new BossInfo();

    /**
     * These ids come from the intent extras and stay 0 when absent. With the one-argument
     * startActivity only jobHunterId is set, so careerObjectiveId stays 0 and initPageData takes
     * the by-id request.
     */
    private long jobId;
    private long careerObjectiveId;
    private long jobHunterId;

    /**
     * Extra keys shared by both startActivity overloads and initParms.
     */
    private static String JOB_ID = "jobId";
    private static String CAREER_OBJECTIVE_ID = "careerObjectiveId";
    private static String JOB_HUNTER_ID = "jobHunterId";

    /**
     * Created in initView on the thread running it, so posted runnables run on that thread; the
     * interest callbacks use it for their UI updates.
     */
    private Handler handler = null;

    public static JobHunterDetailActivity getInstance() {
        return JobHunterDetailActivity.instance;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity Context.
     */
    public static void startActivity(Context context, long jobId, long careerObjectiveId, long jobHunterId) {
        Intent intent = new Intent(context, JobHunterDetailActivity.class);
        intent.putExtra(JOB_ID, jobId);
        intent.putExtra(CAREER_OBJECTIVE_ID, careerObjectiveId);
        intent.putExtra(JOB_HUNTER_ID, jobHunterId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Variant for callers that know only the hunter; the detail is then fetched by hunter id.
     */
    public static void startActivity(Context context, long jobHunterId) {
        Intent intent = new Intent(context, JobHunterDetailActivity.class);
        intent.putExtra(JOB_HUNTER_ID, jobHunterId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // parms may be null, and each id is read only if its key is present, so missing ids keep
        // their default of 0.
        if (parms != null) {
            if (parms.containsKey(JOB_ID)) {
                this.jobId = parms.getLong(JOB_ID);
            }
            if (parms.containsKey(CAREER_OBJECTIVE_ID)) {
                this.careerObjectiveId = parms.getLong(CAREER_OBJECTIVE_ID);
            }
            if (parms.containsKey(JOB_HUNTER_ID)) {
                this.jobHunterId = parms.getLong(JOB_HUNTER_ID);
            }
        }

        apiService = getRetrofit().create(ApiService.class);

       AppUtils.initBar(this, false, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_job_hunter_detail;
    }

    @Override
    public void initView(View view) {
        // Set before the helpers run because listeners, the Glide transforms and the dialogs built
        // later call getInstance() for their Context.
        JobHunterDetailActivity.instance = this;
        handler = new Handler();
        // Order matters: initData must fill reportBeanArrayList before initEvent gives it to the
        // picker.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If another instance of this activity was shown and the user returns here, this points
        // instance back at the visible one.
        JobHunterDetailActivity.instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared only when it still refers to this object, so destroying an older instance does
        // not wipe a newer one.
        if (JobHunterDetailActivity.instance == this) {
            JobHunterDetailActivity.instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        ivTitleUserAvatar = (ImageView) findViewById(R.id.iv_title_user_avatar);
        tvTitleUserName = (PmTextView) findViewById(R.id.tv_title_user_name);
        ivInterested = (ImageView) findViewById(R.id.iv_interested);
        ivReport = (ImageView) findViewById(R.id.iv_report);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        topNavOffset = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_128);
        tvCommunication = (PmTextView) findViewById(R.id.tv_communication);

        wvResume = (PmWebView) findViewById(R.id.wv_resume);
        wvResume.setScrollViewListener(new PmWebView.ScrollViewListener() {
            @Override
            public void onScrollChanged(WebView webView, int x, int y, int oldX, int oldY) {
                // Example: with topNavOffset at 256 px, a scroll to y = 300 shows the title bar
                // and a scroll back to y = 200 hides it again.
                if (y > topNavOffset) {
                    llTitle.setVisibility(View.VISIBLE);
                } else {
                    llTitle.setVisibility(View.GONE);
                }
            }
        });
        // JavaScript is switched on before the resume page is loaded.
        wvResume.getSettings().setJavaScriptEnabled(true);

        // The loading indicator stays up until the WebViewClient below reports onPageFinished.
        showLoading("加载中");
        wvResume.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });
        // The page is addressed by the jobHunterId extra with type=1; the share link in
        // shareJobHunter uses the brief's id with type=2.
        wvResume.loadUrl(AppUtils.convertWebUrl(BaseConstant.URL_SHARE_RESUME + jobHunterId + "&type=1"));
    }

    private void initData() {
        // If reading the report contents throws, the exception is swallowed and the list keeps any
        // entries added before the failure.
        try {
            List<BaseReportContent> baseReportContentList = BaseDataUtil.getReportContentList();
            for (BaseReportContent baseReportContent : baseReportContentList) {
                reportBeanArrayList.add(new ReportBean(baseReportContent.getId(), baseReportContent.getName()));
            }
        } catch (Exception e) {

        }
        try {
            bossInfo = BossDataUtil.getBossInfo();
        } catch (Exception e) {

        }
        // Sends the detail request; the header fields are only filled when its response arrives.
        initPageData();
    }

    private void initEvent() {
        ivInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobHunterInterested();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareJobHunter();
            }
        });
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pvReport is assigned further down in this method, and clicks are handled only
                // after initEvent returns, so it is set by the time this runs.
                pvReport.show();
            }
        });
        tvCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The certification status comes from the locally stored bossInfo read in
                // initData. Uncertified users get a message dialog whose button listener does
                // nothing extra.
                if (bossInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_SUCCESS) {
                    startCommunication();
                } else {
                    PmAlertDialogHelper.createMsgDialog(JobHunterDetailActivity.getInstance(), "您的账号未认证，请认证后操作", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        });

        // The report picker shows the names from reportBeanArrayList and uses a custom layout with
        // its own confirm and cancel buttons.
        pvReport = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the selected row of the single-level picker and is used as an index
                // into reportBeanArrayList. The report screen gets the hunter id and the chosen
                // report content id.
                ReportBean reportBean = reportBeanArrayList.get(options1);
                ReportActivity.startActivity(JobHunterDetailActivity.getInstance(), BaseConstant.REPORT_OBJECT_JOB_HUNTER, jobHunterId, reportBean.getId());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("举报类型");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current selection to the
                                // OnOptionsSelectListener above; dismiss then closes the picker.
                                pvReport.returnData();
                                pvReport.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvReport.dismiss();
                            }
                        });
                    }
                }).build();
        // The list is already populated by initData at this point.
        pvReport.setPicker(reportBeanArrayList);
    }

    private void initPageData() {
        HashMap<String, Object> params = getDefaultParams();

        // A positive careerObjectiveId selects the request keyed by job and career objective;
        // otherwise the brief is requested by jobHunterId alone.
        if (careerObjectiveId > 0) {
            params.put("jobId", jobId);
            params.put("id", careerObjectiveId);
            apiService.getJobHunterDetail(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                    // Both branches store the response data and then refresh the header through
                    // loadPageData.
                    jobHunterBrief = response.body().data;
                    loadPageData();
                }
            });
        } else {
            params.put("jobHunterId", jobHunterId);
            apiService.getJobHunterDetailById(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                    jobHunterBrief = response.body().data;
                    loadPageData();
                }
            });
        }

    }

    private void loadPageData() {
        // The interest icon reflects the collect flag; jobHunterInterested later flips both the
        // flag and this icon.
        if (jobHunterBrief.isCollect()) {
            ivInterested.setImageResource(R.drawable.icon_interested_yes);
        } else {
            ivInterested.setImageResource(R.drawable.icon_interested_no);
        }

        tvTitleUserName.setText(jobHunterBrief.getName());

        // 加载用户头像
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(jobHunterBrief.getAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new BitmapTransformation[]{new FitCenter(JobHunterDetailActivity.getInstance()), new GlideCircleTransform(JobHunterDetailActivity.getInstance())}) // 圆形显示
                .crossFade()
                .into(ivTitleUserAvatar);

        // The button text changes only when a communication already exists; otherwise the layout's
        // text stays.
        if (jobHunterBrief.isCommunication()) {
            tvCommunication.setText("继续沟通");
        }
    }

    private void shareJobHunter() {
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        // SelectItem is an inner class, so each item is created through the dialog's shared
        // instance.
        PmSelectItemDialog.SelectItem wxFriend = PmSelectItemDialog.getInstance().new SelectItem();
        wxFriend.setItemText("微信好友");
        wxFriend.setItemResId(R.drawable.umeng_socialize_wechat);
        itemList.add(wxFriend);

        PmSelectItemDialog.SelectItem wxCycle = PmSelectItemDialog.getInstance().new SelectItem();
        wxCycle.setItemText("微信朋友圈");
        wxCycle.setItemResId(R.drawable.umeng_socialize_wxcircle);
        itemList.add(wxCycle);

        // Position 0 is the first item added, which shares to WEIXIN; position 1, the second,
        // shares to WEIXIN_CIRCLE.
        PmSelectItemDialog.getInstance().show(JobHunterDetailActivity.getInstance(), PmSelectItemDialog.HORIZONTAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
                if (position == 1) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                }

                // The launcher icon is the default thumbnail and is replaced by the hunter's
                // avatar URL when the avatar is non-blank.
                UMImage thumb = new UMImage(JobHunterDetailActivity.getInstance(), R.mipmap.ic_launcher);
                if (StringUtils.isNotBlank(jobHunterBrief.getAvatar())) {
                    thumb = new UMImage(JobHunterDetailActivity.getInstance(), AppUtils.convertImgUrl(jobHunterBrief.getAvatar()));  //网络图片
                }

                // The shared link uses the id from the fetched brief with type=2, unlike the
                // WebView URL, which uses the jobHunterId extra with type=1.
                String shareURL = AppUtils.convertWebUrl(BaseConstant.URL_SHARE_RESUME + jobHunterBrief.getId() + "&type=2");
                UMWeb web = new UMWeb(shareURL);

                // The title includes the objective text only when it is non-blank.
                if (StringUtils.isNotBlank(jobHunterBrief.getObjective())) {
                    web.setTitle(BaseConstant.SHARE_SIGN + jobHunterBrief.getName() + "正在求职" + jobHunterBrief.getObjective() + "等职位，快来关注TA");
                } else {
                    web.setTitle(BaseConstant.SHARE_SIGN + jobHunterBrief.getName() + "正在求职，快来关注TA");
                }

                web.setThumb(thumb);  //缩略图
                web.setDescription(BaseConstant.SHARE_DESC);
                new ShareAction(JobHunterDetailActivity.getInstance()).setPlatform(shareMedia).withMedia(web)
                        .setCallback(umShareListener).share();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Receives the outcome of every share started in shareJobHunter. Only onResult records the
     * share, passing jobHunterId and the value 2 to ShareUtil along with the current instance.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showTips("分享成功");
            ShareUtil.saveShareRecord(jobHunterId, 2, JobHunterDetailActivity.getInstance());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AppUtils.showTips("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppUtils.showTips("分享取消");
        }
    };

    private void startCommunication() {
        // When a communication already exists, no server call is made and the IM session opens at
        // once. Otherwise the server record is created first and the session opens only after that
        // succeeds.
        if (jobHunterBrief.isCommunication()) {
            startSession();
        } else {
            HashMap<String, Object> params = getDefaultParams();
            params.put("jobId", jobId);
            // The request identifies the caller as a boss, using the cached user id as bossId.
            params.put("role", UserInfo.ROLE_BOSS);
            params.put("bossId", ACacheUtils.getUserId());
            params.put("jobHunterId", jobHunterId);
            apiService.startCommunication(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<CommunicationRecord>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<CommunicationRecord>> response) {
                    startSession();
                }
            });
        }
    }

    private void startSession() {
        // The IM account is derived from jobHunterId; it is used both for the friend check and as
        // the session target.
        final String jobHunterImAccount = BaseConstant.getJobHunterImAccount(jobHunterId);
        // The friendship check is a synchronous call on the SDK's FriendService.
        boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(jobHunterImAccount);
        if (isFriend) {
            NimUIKit.startP2PSession(JobHunterDetailActivity.this, jobHunterImAccount);
        } else {
            // The hunter is added as a friend without verification, then the session opens. On
            // failure or exception a tip is shown and no session opens.
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(jobHunterImAccount, VerifyType.DIRECT_ADD, jobHunterBrief.getName())).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    NimUIKit.startP2PSession(JobHunterDetailActivity.this, jobHunterImAccount);
                }

                @Override
                public void onFailed(int code) {
                    AppUtils.showTips("发起沟通失败");
                }

                @Override
                public void onException(Throwable exception) {
                    AppUtils.showTips("发起沟通失败");
                }
            });
        }
    }

    private void jobHunterInterested() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("bossId", ACacheUtils.getUserId());
        params.put("jobHunterId", jobHunterId);

        // The current collect flag chooses between the cancel and the mark request. The flag and
        // the icon change only in the success callback, so a failed request leaves both as they
        // were.
        if (jobHunterBrief.isCollect()) {
            apiService.interestedJobHunterCancel(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    // Posting through the handler runs the icon and flag update on the thread that
                    // created it in initView.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInterested.setImageResource(R.drawable.icon_interested_no);
                            jobHunterBrief.setCollect(false);
                        }
                    });
                }
            });
        } else {
            apiService.interestedJobHunter(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<InterestedJobHunterRecord>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<InterestedJobHunterRecord>> response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInterested.setImageResource(R.drawable.icon_interested_yes);
                            jobHunterBrief.setCollect(true);
                        }
                    });
                }
            });
        }
    }
}
