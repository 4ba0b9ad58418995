/*
 * Shows the job hunter's own profile page: a header with sign-in state, points, name, avatar and
 * four activity counters, a resume-file and job-status section, and rows that open related
 * screens. Data is first read from the local store in initData, then fetched from the server on
 * every onResume. That fetch, and a successful sign-in, replace the cached userInfo and
 * jobHunterInfo, call loadPageData and write the new data back to the local store. loadPageData
 * posts every view update through the handler, so onActivityCreated must have bound the views and
 * created the handler first. A static instance is shared through getInstance and cleared when that
 * instance is destroyed.
 */
package com.pm.product.zp.ui.jobhunter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.WebActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.common.IntegralWalletActivity;
import com.pm.product.zp.ui.common.SettingActivity;
import com.pm.product.zp.ui.common.ShareAppActivity;
import com.pm.product.zp.ui.common.popup.IntegralTipsViewPopupWindow;
import com.pm.product.zp.ui.jobhunter.CommunicationBossActivity;
import com.pm.product.zp.ui.jobhunter.FocusCompanyActivity;
import com.pm.product.zp.ui.jobhunter.InterestedBossActivity;
import com.pm.product.zp.ui.jobhunter.InterestedJobActivity;
import com.pm.product.zp.ui.jobhunter.InterviewListActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.ManagerCareerObjectiveActivity;
import com.pm.product.zp.ui.jobhunter.ManagerResumeFileActivity;
import com.pm.product.zp.ui.jobhunter.MyLevelInfoActivity;
import com.pm.product.zp.ui.jobhunter.PreviewBossActivity;
import com.pm.product.zp.ui.jobhunter.ResumeActivity;
import com.pm.product.zp.ui.jobhunter.SendCVJobActivity;

import retrofit2.Response;

public class MyFragment extends Fragment {

    /**
     * Layout inflated in onCreateView; initView looks up every widget from it, so it must be set
     * before onActivityCreated runs.
     */
    private View root;
    //主页面顶部区域
    private PmTextView tvTop;           //置顶
    private PmTextView tvSignIn;        //签到
    private PmTextView tvIntegral;      //积分
    private ImageView ivIntegralTips;   //积分提示
    private PmTextView tvUserName;      //用户名字
    private ImageView ivUserAvatar;     //用户头像
    private PmTextView tvEdit;          //编辑
    private LinearLayout llCommunicationCount;      //沟通Boss
    private PmTextView tvCommunicationCount;        //沟通Boss

    private LinearLayout llInterviewCount;          //面试
    private PmTextView tvInterviewCount;            //面试

    private LinearLayout llSendCvCount;             //投递职位
    private PmTextView tvSendCvCount;               //投递职位

    private LinearLayout llInterestedJobCount;      //感兴趣职位
    private PmTextView tvInterestedJobCount;        //感兴趣职位
    //简历
    private RelativeLayout rlResumeFile;            //上传简历
    private PmTextView tvResumeFile;                //上传简历

    private RelativeLayout rlManagerCareerObjective;//期望职位
    private PmTextView tvJobStatus;                 //求职状态
    //我的权益
    private RelativeLayout rlMyRightsAndInterests;  //我的权益
    //我的关注
    private RelativeLayout rlFocusCompany;          //关注的企业
    //想让我们的Boss
    private RelativeLayout rlInterestedPeopleForMe; //对我感兴趣的
    private RelativeLayout rlLookMe;                //看过我的
    //更多
    private RelativeLayout rlIntegralWallet;        //积分钱包
    private RelativeLayout rlShareApp;              //分享给朋友
    private RelativeLayout rlHelp;                  //帮助
    private RelativeLayout rlSetting;               //设置
    private PmTextView tvCustomerService;           //联系客服
    //数据
    private static MyFragment instance = null;

    /**
     * Start as the locally stored copies and are replaced by server data on resume or sign-in;
     * loadPageData reads both without null checks.
     */
    private UserInfo userInfo;
    private JobHunterInfo jobHunterInfo;

    /**
     * Three distinct request codes let onActivityResult tell the returning screens apart; only
     * REQUEST_UPLOAD_RESUME_FILE is handled there.
     */
    private int REQUEST_PERFECT_RESUME = 101;
    private int REQUEST_PERFECT_CAREER_OBJECTIVE = 102;
    private int REQUEST_UPLOAD_RESUME_FILE = 103;
    /**
     * Created in onActivityCreated, so it is bound to the main thread's looper and every posted
     * Runnable updates views on that thread.
     */
    private Handler handler = null;

    private ApiService apiService = null;

    /**
     * Each instance builds its own Retrofit ApiService, used by the top, sign-in and user-info
     * requests.
     */
    public MyFragment() {
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    /**
     * Creates the instance lazily on the first call. Later calls return that same object until it
     * is destroyed.
     */
    public static MyFragment getInstance() {
        if (instance == null) {
            instance = new MyFragment();
        }
        return instance;
    }

    /**
     * Built lazily on the first tap of the points tip icon and reused on later taps.
     */
    private IntegralTipsViewPopupWindow integralTipsViewPopupWindow = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only when it is this object, so a newer instance created by
        // getInstance after this one is not dropped.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.fragment_job_hunter_my, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler must exist before initData, because loadPageData posts to it; initView must
        // run before both initViewEvent and initData, because they touch the widgets.
        handler = new Handler();
        // 积分说明弹窗随页面视图建立，以当前视图的控件为锚点
        integralTipsViewPopupWindow = null;
        initView();
        initViewEvent();
        initData();
    }

    private void initView() {
        tvTop = (PmTextView) root.findViewById(R.id.tv_top);
        tvSignIn = (PmTextView) root.findViewById(R.id.tv_sign_in);
        tvIntegral = (PmTextView) root.findViewById(R.id.tv_integral);
        ivIntegralTips = (ImageView) root.findViewById(R.id.iv_integral_tips);
        tvUserName = (PmTextView) root.findViewById(R.id.tv_user_name);
        ivUserAvatar = (ImageView) root.findViewById(R.id.iv_user_avatar);
        tvEdit = (PmTextView) root.findViewById(R.id.tv_edit);
        llCommunicationCount = (LinearLayout) root.findViewById(R.id.ll_communication_count);
        tvCommunicationCount = (PmTextView) root.findViewById(R.id.tv_communication_count);
        llInterviewCount = (LinearLayout) root.findViewById(R.id.ll_interview_count);
        tvInterviewCount = (PmTextView) root.findViewById(R.id.tv_interview_count);
        llSendCvCount = (LinearLayout) root.findViewById(R.id.ll_send_cv_count);
        tvSendCvCount = (PmTextView) root.findViewById(R.id.tv_send_cv_count);
        llInterestedJobCount = (LinearLayout) root.findViewById(R.id.ll_interested_job_count);
        tvInterestedJobCount = (PmTextView) root.findViewById(R.id.tv_interested_job_count);
        rlResumeFile = (RelativeLayout) root.findViewById(R.id.rl_resume_file);
        tvResumeFile = (PmTextView) root.findViewById(R.id.tv_resume_file);
        rlManagerCareerObjective = (RelativeLayout) root.findViewById(R.id.rl_manager_career_objective);
        tvJobStatus = (PmTextView) root.findViewById(R.id.tv_job_status);
        rlMyRightsAndInterests = (RelativeLayout) root.findViewById(R.id.rl_my_rights_and_interests);
        rlFocusCompany = (RelativeLayout) root.findViewById(R.id.rl_focus_company);
        rlInterestedPeopleForMe = (RelativeLayout) root.findViewById(R.id.rl_interested_people_for_me);
        rlLookMe = (RelativeLayout) root.findViewById(R.id.rl_look_me);
        rlIntegralWallet = (RelativeLayout) root.findViewById(R.id.rl_integral_wallet);
        rlShareApp = (RelativeLayout) root.findViewById(R.id.rl_share_app);
        rlHelp = (RelativeLayout) root.findViewById(R.id.rl_help);
        rlSetting = (RelativeLayout) root.findViewById(R.id.rl_setting);
        tvCustomerService = (PmTextView) root.findViewById(R.id.tv_customer_service);
        // The customer-service label appends the phone constant to the fixed prefix at view
        // creation time.
        tvCustomerService.setText("客户服务 " + BaseConstant.CUSTOMER_SERVICE_PHONE);
    }

    private void initViewEvent() {
        tvTop.setOnClickListener(view -> {
            // The default of 5 points is shown when reading the configured cost throws; a stored
            // value of 10 would make the prompt say 10 points instead.
            long topIntegral = 5;
            try {
                topIntegral = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_JOB_HUNTER_TOP_INTEGRAL, false);
            } catch (Exception e) {

            }
            // The confirm prompt embeds the cost read just above and is hosted by the main
            // job-hunter activity instance rather than getActivity().
            PmAlertDialogHelper.createConfirmDialog(MainJobHunterActivity.getInstance(), "置顶将扣除" + topIntegral + "个积分，置顶后，Boss将优先看到您的信息，确认置顶？", "取消", "确认", new PmAlertDialogHelper.OnDialogActionListener() {
                @Override
                public void doCancelAction() {
                    topJobHunter();
                }

                @Override
                public void doOkAction() {

                }
            });
        });
        tvSignIn.setOnClickListener(view -> toSignIn());
        ivIntegralTips.setOnClickListener(view -> {
            // The popup is anchored to ivIntegralTips, so it is built against the current view on
            // first use after onActivityCreated.
            if (integralTipsViewPopupWindow == null) {
                integralTipsViewPopupWindow = IntegralTipsViewPopupWindow.getInstance(MainJobHunterActivity.getInstance(), ivIntegralTips,false);
            }
            integralTipsViewPopupWindow.showPopup();
        });
        tvEdit.setOnClickListener(view -> ResumeActivity.startActivity(getActivity(), REQUEST_PERFECT_RESUME));
        llCommunicationCount.setOnClickListener(view -> CommunicationBossActivity.startActivity(getActivity()));
        llInterviewCount.setOnClickListener(view -> InterviewListActivity.startActivity(getActivity()));
        llSendCvCount.setOnClickListener(view -> SendCVJobActivity.startActivity(getActivity()));
        llInterestedJobCount.setOnClickListener(view -> InterestedJobActivity.startActivity(getActivity()));
        // Uses the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult with REQUEST_UPLOAD_RESUME_FILE.
        rlResumeFile.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ManagerResumeFileActivity.class);
            startActivityForResult(intent, REQUEST_UPLOAD_RESUME_FILE);
        });
        rlManagerCareerObjective.setOnClickListener(view -> ManagerCareerObjectiveActivity.startActivity(getActivity(), REQUEST_PERFECT_CAREER_OBJECTIVE));
        rlMyRightsAndInterests.setOnClickListener(view -> MyLevelInfoActivity.startActivity(getActivity()));
        rlFocusCompany.setOnClickListener(view -> FocusCompanyActivity.startActivity(getActivity()));
        rlInterestedPeopleForMe.setOnClickListener(view -> InterestedBossActivity.startActivity(getActivity()));
        rlLookMe.setOnClickListener(view -> PreviewBossActivity.startActivity(getActivity()));
        rlIntegralWallet.setOnClickListener(view -> IntegralWalletActivity.startActivity(getActivity()));
        rlShareApp.setOnClickListener(view -> ShareAppActivity.startActivity(getActivity()));
        // The help row opens an in-app web page whose address is built from the help URL constant
        // by AppUtils.convertWebUrl.
        rlHelp.setOnClickListener(view -> WebActivity.open(getActivity(), "帮助", AppUtils.convertWebUrl(BaseConstant.URL_HELP)));
        rlSetting.setOnClickListener(view -> SettingActivity.startActivity(getActivity()));
    }

    private void initData() {
        // Each local read is wrapped separately, so a failure in one leaves only that field at its
        // previous value and the other still loads.
        try {
            userInfo = UserDataUtil.getUserInfo();
        } catch (Exception e) {

        }
        try {
            jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
        } catch (Exception e) {

        }
        loadPageData();
    }

    private void loadPageData() {
        // Posting defers the whole refresh to the main thread, which matters because network
        // callbacks also call this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // When the stored sign time is non-blank and StringUtils.compare matches it
                // against today's date string, the button is disabled and greyed with the
                // signed-in text. Otherwise it is re-enabled, so a refresh on a new day restores
                // it.
                if (StringUtils.isNotBlank(jobHunterInfo.getSignTime()) && StringUtils.compare(StringUtils.getDateString(), jobHunterInfo.getSignTime(), true)) {
                    tvSignIn.setClickable(false);
                    tvSignIn.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorF9F9F9));
                    tvSignIn.setBackgroundResource(R.drawable.bg_radius6_cccccc);
                    tvSignIn.setText("已签到");
                } else {
                    tvSignIn.setClickable(true);
                    tvSignIn.setTextColor(ContextCompat.getColor(getActivity(), R.color.color1DCB93));
                    tvSignIn.setBackgroundResource(R.drawable.bg_radius6_write);
                    tvSignIn.setText("签到");
                }
                tvIntegral.setText("积分: " + jobHunterInfo.getIntegral());
                tvUserName.setText(userInfo.getUserName());
                // The avatar URL goes through convertImgUrl, is cached on disk in every form and
                // is fit then circle-cropped. A failed load shows the default avatar drawable.
                Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(userInfo.getAvatar()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar)
                        .transform(new FitCenter(getActivity()), new GlideCircleTransform(getActivity())).crossFade().into(ivUserAvatar);
                tvCommunicationCount.setText(String.valueOf(jobHunterInfo.getCommunicationCount()));
                tvInterviewCount.setText(String.valueOf(jobHunterInfo.getInterviewCount()));
                tvSendCvCount.setText(String.valueOf(jobHunterInfo.getSendCvCount()));
                tvInterestedJobCount.setText(String.valueOf(jobHunterInfo.getInterestedJobCount()));
                // Any positive file count shows the uploaded label, e.g. 2 gives "已上传" and 0 gives
                // "未上传".
                if(jobHunterInfo.getResumeFile()>0){
                    tvResumeFile.setText("已上传");
                }else{
                    tvResumeFile.setText("未上传");
                }
                tvJobStatus.setText(jobHunterInfo.getJobSearchingStatusName());
            }
        });
    }

    private void topJobHunter() {
        // Sends only the signed default parameters; on success it shows a tip and leaves the
        // cached data and page unchanged.
        apiService.topJobHunter(AppTools.getSignParams(AppTools.getDefaultParams())).enqueue(new PmCallback<BaseCallModel<Object>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                AppUtils.showTips("置顶成功");
            }
        });
    }

    private void toSignIn() {
        // The sign-in response carries the updated job hunter record, which becomes the new page
        // source.
        apiService.jobHunterSign(AppTools.getSignParams(AppTools.getDefaultParams())).enqueue(new PmCallback<BaseCallModel<JobHunterInfo>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<JobHunterInfo>> response) {
                // The page is refreshed before saving, so a failed save does not delay the
                // signed-in state on screen.
                jobHunterInfo = response.body().data;
                loadPageData();
                try {
                    JobHunterDataUtil.saveJobHunter(jobHunterInfo);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches user and job hunter data on every resume, so counters changed on other screens
        // show when the user returns.
        apiService.getUserInfo(AppTools.getSignParams(AppTools.getDefaultParams())).enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                UserDataInfo userDataInfo = response.body().data;
                userInfo = userDataInfo.getUserInfo();
                jobHunterInfo = userDataInfo.getUserJobHunter();
                loadPageData();
                try {
                    JobHunterDataUtil.saveJobHunter(jobHunterInfo);
                } catch (Exception e) {

                }
                try {
                    UserDataUtil.saveUser(userInfo);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the resume-file screen that carries the response extra updates
        // anything; a cancelled screen or a missing extra leaves the cached count as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_UPLOAD_RESUME_FILE) {
                if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                    // getIntExtra falls back to 0 if the extra is not an int, which then shows the
                    // not-uploaded label.
                    int fileCount = data.getIntExtra(BaseConstant.RESPONSE_DATA, 0);
                    jobHunterInfo.setResumeFile(fileCount);
                    try {
                        JobHunterDataUtil.saveJobHunter(jobHunterInfo);
                    } catch (Exception e) {

                    }
                    // Only the resume-file label is redrawn here, not the whole page, using the
                    // same greater-than-zero rule as loadPageData.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(jobHunterInfo.getResumeFile()>0){
                                tvResumeFile.setText("已上传");
                            }else{
                                tvResumeFile.setText("未上传");
                            }
                        }
                    });
                }
            }
        }
    }
}
