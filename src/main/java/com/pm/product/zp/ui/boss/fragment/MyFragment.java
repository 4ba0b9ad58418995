/*
 * Builds the recruiter's personal page: it shows sign-in state, points, avatar, name, level badge
 * and activity counts, and links to the recruiter's other screens. After the activity is created,
 * the views are looked up, click handlers are wired, and the user and boss records are read from
 * local storage and rendered by loadPageData through a Handler. Each onResume fetches both records
 * from the server, re-renders and stores them locally. Sign-in and results from the job,
 * certification and edit screens change the boss record, and most of them then re-read local
 * storage through initData. All rendering reads the shared userInfo and bossInfo fields.
 */
package com.pm.product.zp.ui.boss.fragment;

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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.WebActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.boss.CertificationActivity;
import com.pm.product.zp.ui.boss.CommunicationJobHunterActivity;
import com.pm.product.zp.ui.boss.EditBossInfoActivity;
import com.pm.product.zp.ui.boss.InterestedJobHunterActivity;
import com.pm.product.zp.ui.boss.InterviewListActivity;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.ManagerJobActivity;
import com.pm.product.zp.ui.boss.MyCompanyActivity;
import com.pm.product.zp.ui.boss.MyRightsInterestsActivity;
import com.pm.product.zp.ui.boss.PreviewJobHunterActivity;
import com.pm.product.zp.ui.boss.ShareJobHunterActivity;
import com.pm.product.zp.ui.common.IntegralWalletActivity;
import com.pm.product.zp.ui.common.SettingActivity;
import com.pm.product.zp.ui.common.ShareAppActivity;
import com.pm.product.zp.ui.common.popup.IntegralTipsViewPopupWindow;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class MyFragment extends Fragment {

    /**
     * Shared by getInstance. onDestroy clears it only when it still points at the fragment being
     * destroyed.
     */
    private static MyFragment instance = null;
    private View root;
    /**
     * The three request codes are distinct, and onActivityResult matches on them to decide what to
     * refresh when a started screen returns RESULT_OK.
     */
    private int REQUEST_MANAGER_JOB = 101;
    private int REQUEST_CERTIFICATION = 102;
    private int REQUEST_PERFECT_BOSS_INFO = 103;

    /**
     * Created in onActivityCreated. loadPageData posts to it, so loadPageData can only run after
     * that step.
     */
    private Handler handler = null;
    /**
     * Built once per fragment, in the constructor, from the shared Retrofit instance, and used by
     * the sign-in, user-info and job-list calls.
     */
    private ApiService apiService = null;

    private PmTextView tvSignIn;
    private PmTextView tvIntegral;
    private ImageView ivIntegralTips;
    private PmTextView tvUserName;
    private ImageView ivUserAvatar;
    private ImageView ivBossLevel;
    private PmTextView tvEdit;
    private LinearLayout llCommunicationCount;
    private PmTextView tvCommunicationCount;
    private LinearLayout llInterviewCount;
    private PmTextView tvInterviewCount;
    private LinearLayout llCollectionJobHunterCount;
    private PmTextView tvCollectionJobHunterCount;
    private RelativeLayout rlMyCompany;
    private RelativeLayout rlManagerJob;
    private PmTextView tvJobCount;
    private RelativeLayout rlMyRightsAndInterests;
    private RelativeLayout rlCertification;
    private RelativeLayout rlInterestedPeopleForMe;
    private RelativeLayout rlLookMe;
    private RelativeLayout rlSharePeople;
    private RelativeLayout rlIntegralWallet;
    private RelativeLayout rlShareApp;
    private RelativeLayout rlHelp;
    private RelativeLayout rlSetting;
    private PmTextView tvCustomerService;

    /**
     * Both records are first read from local storage by initData and later replaced by server
     * copies in onResume. loadPageData reads both on every render, so they must be set before it
     * runs.
     */
    private UserInfo userInfo;
    private BossInfo bossInfo;
    //积分说明弹窗
    private IntegralTipsViewPopupWindow integralTipsViewPopupWindow = null;

    public MyFragment() {
        apiService = AppTools.getRetrofit().create(ApiService.class);
    }

    /**
     * The same fragment object is returned on every call until it is destroyed. After that, such as
     * for a new main screen, a new fragment with fresh fields, including the popup, is created.
     */
    public static MyFragment getInstance() {
        if (instance == null) {
            instance = new MyFragment();
        }
        return instance;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older fragment being destroyed from clearing a newer
        // instance that getInstance has already handed out.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(R.layout.fragment_boss_my, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: loadPageData (reached through initData) needs the handler and the
        // view references, and the listeners need the views.
        handler = new Handler();
        initView();
        initViewEvent();
        initData();
    }

    private void initView() {
        // Caches every view reference once. The click handlers and each later render use these
        // fields instead of searching the tree again.
        tvSignIn = (PmTextView) root.findViewById(R.id.tv_sign_in);
        tvIntegral = (PmTextView) root.findViewById(R.id.tv_integral);
        ivIntegralTips = (ImageView) root.findViewById(R.id.iv_integral_tips);
        tvUserName = (PmTextView) root.findViewById(R.id.tv_user_name);
        ivUserAvatar = (ImageView) root.findViewById(R.id.iv_user_avatar);
        ivBossLevel = (ImageView) root.findViewById(R.id.iv_boss_level);
        tvEdit = (PmTextView) root.findViewById(R.id.tv_edit);
        llCommunicationCount = (LinearLayout) root.findViewById(R.id.ll_communication_count);
        tvCommunicationCount = (PmTextView) root.findViewById(R.id.tv_communication_count);
        llInterviewCount = (LinearLayout) root.findViewById(R.id.ll_interview_count);
        tvInterviewCount = (PmTextView) root.findViewById(R.id.tv_interview_count);
        llCollectionJobHunterCount = (LinearLayout) root.findViewById(R.id.ll_collection_job_hunter_count);
        tvCollectionJobHunterCount = (PmTextView) root.findViewById(R.id.tv_collection_job_hunter_count);
        rlMyCompany = (RelativeLayout) root.findViewById(R.id.rl_my_company);
        rlManagerJob = (RelativeLayout) root.findViewById(R.id.rl_manager_job);
        tvJobCount = (PmTextView) root.findViewById(R.id.tv_job_count);
        rlMyRightsAndInterests = (RelativeLayout) root.findViewById(R.id.rl_my_rights_and_interests);
        rlCertification = (RelativeLayout) root.findViewById(R.id.rl_certification);
        rlInterestedPeopleForMe = (RelativeLayout) root.findViewById(R.id.rl_interested_people_for_me);
        rlLookMe = (RelativeLayout) root.findViewById(R.id.rl_look_me);
        rlSharePeople = (RelativeLayout) root.findViewById(R.id.rl_share_people);
        rlIntegralWallet = (RelativeLayout) root.findViewById(R.id.rl_integral_wallet);
        rlShareApp = (RelativeLayout) root.findViewById(R.id.rl_share_app);
        rlHelp = (RelativeLayout) root.findViewById(R.id.rl_help);
        rlSetting = (RelativeLayout) root.findViewById(R.id.rl_setting);
        tvCustomerService = (PmTextView) root.findViewById(R.id.tv_customer_service);
        // The label is the fixed prefix followed by the phone number constant, set once when the
        // views are built.
        tvCustomerService.setText("客户服务 " + BaseConstant.CUSTOMER_SERVICE_PHONE);
    }

    private void initViewEvent() {
        tvSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSignIn();
            }
        });

        ivIntegralTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the tips icon and uses the main boss activity instance,
                // not this fragment's activity, as its context.
                if (integralTipsViewPopupWindow == null) {
                    integralTipsViewPopupWindow = IntegralTipsViewPopupWindow.getInstance(MainBossActivity.getInstance(), ivIntegralTips, true);
                }
                integralTipsViewPopupWindow.showPopup();
            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditBossInfoActivity.class);
                // The edit screen is started for a result so that a RESULT_OK return re-reads the
                // boss record from local storage.
                startActivityForResult(intent, REQUEST_PERFECT_BOSS_INFO);
            }
        });

        llCommunicationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunicationJobHunterActivity.startActivity(getActivity());
            }
        });

        llInterviewCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterviewListActivity.startActivity(getActivity());
            }
        });

        llCollectionJobHunterCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestedJobHunterActivity.startActivity(getActivity());
            }
        });

        rlMyCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCompanyActivity.startActivity(getActivity());
            }
        });

        rlManagerJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Job management depends on certification status. An uncertified recruiter
                // (NORMAL) is asked to go to certification, a pending one (SUBMIT) only gets a
                // review notice, and a rejected one (FAIL) is asked to certify again. Any other
                // status opens job management.
                if (bossInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_NORMAL) {
                    PmAlertDialogHelper.createConfirmDialog(getActivity(), "您还未认证，确认进入认证页?", new PmAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                            toCertification();
                        }
                    });
                } else if (bossInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_SUBMIT) {
                    AppUtils.showTips("认证正在审核中");
                } else if (bossInfo.getCertificationStatus() == BossInfo.CERTIFICATION_STATUS_FAIL) {
                    PmAlertDialogHelper.createConfirmDialog(getActivity(), "认证未通过，修改信息重新认证?", new PmAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {

                        }

                        @Override
                        public void doOkAction() {
                            toCertification();
                        }
                    });
                } else {
                    Intent intent = new Intent(getActivity(), ManagerJobActivity.class);
                    // The returned result triggers a refresh of the online job count in
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_MANAGER_JOB);
                }
            }
        });

        rlMyRightsAndInterests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRightsInterestsActivity.startActivity(getActivity());
            }
        });

        rlCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toCertification();
            }
        });

        rlInterestedPeopleForMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row only shows a tip text and opens no screen.
                AppUtils.showTips("对我感兴趣的人列表");
            }
        });

        rlLookMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewJobHunterActivity.startActivity(getActivity());
            }
        });

        rlSharePeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareJobHunterActivity.startActivity(getActivity());
            }
        });

        rlIntegralWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntegralWalletActivity.startActivity(getActivity());
            }
        });

        rlShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAppActivity.startActivity(getActivity());
            }
        });

        rlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page in the shared web screen. The URL constant is passed through
                // AppUtils.convertWebUrl first.
                WebActivity.open(getActivity(), "帮助", AppUtils.convertWebUrl(BaseConstant.URL_HELP));
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.startActivity(getActivity());
            }
        });
    }

    //去招聘者认证
    private void toCertification() {
        // Both confirm dialogs and the certification row share this method, so every path returns
        // with REQUEST_CERTIFICATION.
        Intent intent = new Intent(getActivity(), CertificationActivity.class);
        startActivityForResult(intent, REQUEST_CERTIFICATION);
    }

    /**
     * If a read throws, the exception is ignored and the field keeps its earlier value. On the
     * first call that value is null.
     */
    private void initData() {

        try {
            userInfo = UserDataUtil.getUserInfo();
        } catch (Exception ex) {
        }

        try {
            bossInfo = BossDataUtil.getBossInfo();
        } catch (Exception ex) {
        }

        // Rendering is always posted, even when local storage has just been read on the main
        // thread.
        loadPageData();
    }

    //数据加载到界面上
    private void loadPageData() {
        // The Handler was created with no arguments in onActivityCreated, so it runs this Runnable
        // on that thread's looper. The fields are read when the Runnable runs, not when it is
        // posted, so back-to-back calls both render the latest values.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //签到状态
                if (StringUtils.isNotBlank(bossInfo.getSignTime()) && StringUtils.compare(StringUtils.getDateString(), bossInfo.getSignTime(), true)) {
                    tvSignIn.setClickable(false);
                    tvSignIn.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.colorF9F9F9));
                    tvSignIn.setBackgroundResource(R.drawable.bg_radius6_cccccc);
                    tvSignIn.setText("已签到");
                } else {
                    tvSignIn.setClickable(true);
                    tvSignIn.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.color1DCB93));
                    tvSignIn.setBackgroundResource(R.drawable.bg_radius6_write);
                    tvSignIn.setText("签到");
                }

                tvIntegral.setText("积分: " + bossInfo.getIntegral());
                tvUserName.setText(userInfo.getUserName());

                // The avatar URL is passed through convertImgUrl and cached on disk. It is scaled
                // with fit-center and then cropped to a circle, and the default avatar is shown if
                // loading fails.
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(userInfo.getAvatar()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_default_user_avatar)
                        .transform(new BitmapTransformation[]{new FitCenter(AppUtils.getContext()), new GlideCircleTransform(AppUtils.getContext())})
                        .crossFade().into(ivUserAvatar);

                tvCommunicationCount.setText(String.valueOf(bossInfo.getCommunicationCount()));
                tvInterviewCount.setText(String.valueOf(bossInfo.getInterviewCount()));
                tvCollectionJobHunterCount.setText(String.valueOf(bossInfo.getCollectionCount()));
                // For example, an online job count of 3 renders as "共3个在线职位".
                tvJobCount.setText("共" + bossInfo.getOnlineJobCount() + "个在线职位");
                // The edit label joins the company short name and job title, then ends with a
                // trailing arrow.
                tvEdit.setText(bossInfo.getCompanySortName() + " " + bossInfo.getJobTitle() + "  >");

                //招聘者级别
                if (bossInfo.getLevel() == BaseConstant.LEVEL_BOSS_2) {
                    ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_2);
                } else if (bossInfo.getLevel() == BaseConstant.LEVEL_BOSS_3) {
                    ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_3);
                } else if (bossInfo.getLevel() == BaseConstant.LEVEL_BOSS_4) {
                    ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_4);
                } else {
                    ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_1);
                }
            }
        });
    }

    //招聘者签到
    private void toSignIn() {
        // Sends only the default parameters, signed by AppTools.getSignParams. The callback is
        // bound to the main boss activity instance, not this fragment.
        apiService.bossSign(
                AppTools.getSignParams(
                        AppTools.getDefaultParams()
                )
        ).enqueue(new PmCallback<BaseCallModel<BossInfo>>(MainBossActivity.getInstance()) {

            @Override
            public void onSuc(Response<BaseCallModel<BossInfo>> response) {
                // Only the sign time and points are copied from the response into the current boss
                // record, so the other fields stay as they were. The page is re-rendered first,
                // then the record is saved, and a failed save is ignored.
                final BossInfo newBossInfo = response.body().data;
                bossInfo.setSignTime(newBossInfo.getSignTime());
                bossInfo.setIntegral(newBossInfo.getIntegral());
                loadPageData();
                try {
                    BossDataUtil.saveBoss(bossInfo);
                } catch (Exception ex) {

                }
            }
        });
    }

    //用户个人界面对应数据显示
    @Override
    public void onResume() {
        super.onResume();

        // The profile is refetched on every resume, including the first one and each return from a
        // screen started here.
        apiService.getUserInfo(
                AppTools.getSignParams(
                        AppTools.getDefaultParams()
                )
        ).enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(MainBossActivity.getInstance()) {

            @Override
            public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                UserDataInfo userDataInfo = response.body().data;
                // Both records are replaced wholesale by the server copies, not merged with the
                // local ones.
                userInfo = userDataInfo.getUserInfo();
                bossInfo = userDataInfo.getUserBoss();

                // The page is rendered before saving, so a failed save, which is ignored, does not
                // stop the display from updating.
                loadPageData();

                try {
                    BossDataUtil.saveBoss(bossInfo);
                } catch (Exception ex) {

                }

                try {
                    UserDataUtil.saveUser(userInfo);
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After job management returns RESULT_OK, this requests the current user's open jobs,
        // using the id from ACacheUtils and the open status.
        if (REQUEST_MANAGER_JOB == requestCode && resultCode == Activity.RESULT_OK) {
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("userId", ACacheUtils.getUserId());
            params.put("status", JobInfo.JOB_STATUS_OPEN_YES);
            apiService.getPublishJobList(
                    AppTools.getSignParams(params)
            ).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(MainBossActivity.getInstance()) {

                @Override
                public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                    try {
                        // This local variable hides the field. The stored record is read, its
                        // online job count is set to the list size, and it is saved. initData then
                        // reloads the field from storage, so a response with 3 jobs shows
                        // "共3个在线职位".
                        BossInfo bossInfo = BossDataUtil.getBossInfo();
                        bossInfo.setOnlineJobCount(response.body().data.size());
                        BossDataUtil.saveBoss(bossInfo);
                    } catch (Exception ex) {

                    }
                    initData();
                }

                @Override
                public void onFail(final int code, final String message) {
                    // On failure, the page still re-reads local storage so that it shows whatever
                    // is stored.
                    initData();
                }
            });
        } else if (REQUEST_CERTIFICATION == requestCode && resultCode == Activity.RESULT_OK) {
            // The status is set to SUBMIT in memory so that the next job-management tap shows the
            // review notice. initData then re-reads storage, so the new status stays only if the
            // save succeeded.
            bossInfo.setCertificationStatus(BossInfo.CERTIFICATION_STATUS_SUBMIT);
            try {
                BossDataUtil.saveBoss(bossInfo);
            } catch (Exception ex) {

            }
            initData();
        } else if (REQUEST_PERFECT_BOSS_INFO == requestCode && resultCode == Activity.RESULT_OK) {
            // Only local storage is re-read here. Android calls onActivityResult before onResume,
            // and onResume then refetches the server copy.
            initData();
        }
    }
}
