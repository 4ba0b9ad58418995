/*
 * Shows a chat contact's profile, reached with the contact's IM account, and lets the viewer open
 * their detail page, follow them or pick a report reason. The base activity calls initParms, then
 * initView(View), which runs the private initView, initData and initEvent in that order.
 * initPageData chooses by the signed-in user's last login role: job hunters load a boss brief,
 * other roles load a job-hunter brief and get the follow switch. Replies are posted through the
 * Handler before touching views, and the shared report list is filled before the picker is given
 * it.
 */
package com.pm.product.zp.im.session.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmSwitchButton;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseReportContent;
import com.pm.product.zp.model.BossBrief;
import com.pm.product.zp.model.InterestedJobHunterRecord;
import com.pm.product.zp.model.JobHunterBrief;
import com.pm.product.zp.model.ResumeData;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.model.picker.ReportBean;
import com.pm.product.zp.ui.boss.JobHunterDetailActivity;
import com.pm.product.zp.ui.jobhunter.BossDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 获取用户资料页面
 */
public class UserProfileActivity extends AppBaseActivity {

    /**
     * Holds the most recently initialised page. The click listeners below use it as their
     * Context, so it must be set before any of them run.
     */
    private static UserProfileActivity instance = null;

    /**
     * Clears the static reference only when it still points at this page, so destroying an older
     * page cannot wipe out a newer one that has already set itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Returns null before any page has run initView(View) and after the current one is destroyed.
     */
    public static UserProfileActivity getInstance() {
        return instance;
    }

    /**
     * Stores the account under the IM_ACCOUNT key, the same key initParms reads back.
     */
    public static void startActivity(Activity activity, String imAccount) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra(IM_ACCOUNT, imAccount);
        activity.startActivity(intent);
    }

    /**
     * Extras key shared by startActivity and initParms.
     */
    private static String IM_ACCOUNT = "imAccount";

    /**
     * Stays empty when the bundle lacks the key. The boss or job-hunter id for every request and
     * detail page is derived from this value.
     */
    private String imAccount = "";

    private PmTextView tvTitle;

    private RelativeLayout rlUserInfo;
    private ImageView ivUserAvatar;
    private ImageView ivLevel;
    private PmTextView tvUserName;
    private PmTextView tvCompanyName;
    private View vSplit;
    private PmTextView tvJobTitle;

    private RelativeLayout rlFocusContact;
    private PmSwitchButton sbFocusContact;

    private PmTextView tvReportContact;
    private PmTextView tvDeleteContact;

    // Handler
    private Handler handler = null;

    // 服务器接口
    private ApiService apiService = null;

    // 临时变量
    private ResumeData resumeData = new ResumeData();
    /**
     * Placeholder until initData replaces it with the stored signed-in user, whose last login role
     * picks the page layout.
     */
    private UserInfo userInfo = new UserInfo();

    /**
     * Reads the account only when the bundle exists and has the key, and creates the API client
     * here so it is ready before initView(View) starts any request.
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null) {
            if (parms.containsKey(IM_ACCOUNT)) {
                imAccount = parms.getString(IM_ACCOUNT);
            }
        }
        // 服务器接口
        apiService = getRetrofit().create(ApiService.class);

        // 界面适配
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_user_profile;
    }

    /**
     * The order matters: the Handler must exist before the requests that post to it, and the
     * report list is filled in initData before initEvent binds it to the picker.
     */
    @Override
    public void initView(View view) {
        instance = this;

        handler = new Handler();

        initView();
        initData();
        initEvent();
    }

    /**
     * Only looks up views and sets the fixed title. Listeners and data come later.
     */
    private void initView() {
        tvTitle = (PmTextView) $(R.id.tv_title);
        tvTitle.setText("个人信息");

        rlUserInfo = (RelativeLayout) $(R.id.rl_user_info);
        ivUserAvatar = (ImageView) $(R.id.iv_user_avatar);
        ivLevel = (ImageView) $(R.id.iv_level);
        tvUserName = (PmTextView) $(R.id.tv_user_name);
        tvCompanyName = (PmTextView) $(R.id.tv_company_name);
        vSplit = $(R.id.v_split);
        tvJobTitle = (PmTextView) $(R.id.tv_job_title);

        rlFocusContact = (RelativeLayout) $(R.id.rl_focus_contact);
        sbFocusContact = (PmSwitchButton) $(R.id.sb_focus_contact);

        tvReportContact = (PmTextView) $(R.id.tv_report_contact);
        tvDeleteContact = (PmTextView) $(R.id.tv_delete_contact);
    }

    /**
     * Any exception while reading stored report reasons is swallowed, so the list may be empty or
     * only partly filled and the page still loads.
     */
    private void initData() {
        userInfo = UserDataUtil.getUserInfo();
        try {
            List<BaseReportContent> dataList = BaseDataUtil.getReportContentList();
            for (BaseReportContent data :
                    dataList) {
                reportBeanArrayList.add(new ReportBean(data.getId(), data.getName()));
            }
        } catch (Exception e) {
        }
        initPageData();
    }

    /**
     * Each branch sets the header click target and the follow row's visibility right away, then
     * fills the text, badge and avatar when the server replies.
     */
    private void initPageData() {
        HashMap<String, Object> params = getDefaultParams();

        // A job hunter is viewing a boss; any other role is viewing a job hunter.
        if (userInfo.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER) {
            rlUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the static instance as the Context, which is set by the time this page
                    // is shown.
                    BossDetailActivity.startActivity(UserProfileActivity.getInstance(), BaseConstant.getBossId(imAccount));
                }
            });
            // Only bosses may follow job hunters, so the follow row is hidden here.
            rlFocusContact.setVisibility(View.GONE);

            // 加载数据
            params.put("bossId", BaseConstant.getBossId(imAccount));
            // Sends the default params plus bossId, signed by AppTools, and handles only the
            // success callback here.
            apiService.getBossBrief(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<BossBrief>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<BossBrief>> response) {
                    final BossBrief bossBrief = response.body().data;
                    // The reply is handed to the Handler so the views change on the thread that
                    // created it, the one that ran initView(View).
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The boss branch never changes the split line's visibility. Any level
                            // other than 2, 3 or 4 shows the level-1 badge. The avatar falls back
                            // to the default image on a load error, and is fitted and then cut to
                            // a circle.
                            tvUserName.setText(bossBrief.getName());
                            tvCompanyName.setText(bossBrief.getCompanyName());
                            tvJobTitle.setText(bossBrief.getJobTitle());
                            // 设置等级图片
                            if (bossBrief.getLevel() == BaseConstant.LEVEL_BOSS_2) {
                                ivLevel.setImageResource(R.drawable.icon_level_boss_28_2);
                            } else if (bossBrief.getLevel() == BaseConstant.LEVEL_BOSS_3) {
                                ivLevel.setImageResource(R.drawable.icon_level_boss_28_3);
                            } else if (bossBrief.getLevel() == BaseConstant.LEVEL_BOSS_4) {
                                ivLevel.setImageResource(R.drawable.icon_level_boss_28_4);
                            } else {
                                ivLevel.setImageResource(R.drawable.icon_level_boss_28_1);
                            }
                            // 设置头像
                            Glide.with(AppUtils.getContext())
                                    .load(AppUtils.convertImgUrl(bossBrief.getAvatar()))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.icon_default_user_avatar)
                                    .transform(new BitmapTransformation[]{new FitCenter(UserProfileActivity.this),
                                            new GlideCircleTransform(UserProfileActivity.this)})
                                    .crossFade()
                                    .into(ivUserAvatar);
                        }
                    });
                }
            });
        } else {
            rlUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JobHunterDetailActivity.startActivity(
                            UserProfileActivity.getInstance(),
                            BaseConstant.getJobHunterId(imAccount));
                }
            });
            // Shown again in case the row was hidden; the switch lets a boss follow this job
            // hunter.
            rlFocusContact.setVisibility(View.VISIBLE);

            // 加载数据
            params.put("jobHunterId", BaseConstant.getJobHunterId(imAccount));
            // Same flow as the boss branch, but keyed by jobHunterId.
            apiService.getJobHunterBrief(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                    final JobHunterBrief jobHunterBrief = response.body().data;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The third line shows the position name, not a job title.
                            tvUserName.setText(jobHunterBrief.getName());
                            tvCompanyName.setText(jobHunterBrief.getCompanyName());
                            tvJobTitle.setText(jobHunterBrief.getPositionName());
                            // 设置等级图片
                            if (jobHunterBrief.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_2) {
                                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_2);
                            } else if (jobHunterBrief.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_3) {
                                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_3);
                            } else if (jobHunterBrief.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_4) {
                                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_4);
                            } else {
                                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_1);
                            }
                            // 设置分割线可见性
                            if (StringUtils.isNotBlank(jobHunterBrief.getCompanyName()) && StringUtils.isNotBlank(jobHunterBrief.getPositionName())) {
                                // The split line sits between company and position, so it shows
                                // only when both are non-blank; for example, an empty company
                                // hides it.
                                vSplit.setVisibility(View.VISIBLE);
                            } else {
                                vSplit.setVisibility(View.GONE);
                            }
                            // 设置开关状态
                            if (jobHunterBrief.isCollect()) {
                                // Mirrors the server's follow state onto the switch.
                                sbFocusContact.setCheck(true);
                            } else {
                                sbFocusContact.setCheck(false);
                            }
                            // 设置头像
                            Glide.with(AppUtils.getContext())
                                    .load(AppUtils.convertImgUrl(jobHunterBrief.getAvatar()))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .error(R.drawable.icon_default_user_avatar)
                                    .transform(new BitmapTransformation[]{new FitCenter(UserProfileActivity.this),
                                            new GlideCircleTransform(UserProfileActivity.this)})
                                    .crossFade()
                                    .into(ivUserAvatar);
                        }
                    });
                }
            });
        }
    }

    // 修改关注用户状态
    private void changeFocusContact(boolean checkState) {
        // Called from the switch listener with the new state.
        HashMap<String, Object> params = getDefaultParams();
        // The signed-in user's cached id is sent as the boss, and the job hunter comes from the
        // contact's account.
        params.put("bossId", ACacheUtils.getUserId());
        params.put("jobHunterId", BaseConstant.getJobHunterId(imAccount));
        // Checked means follow and unchecked means unfollow. A tip appears only on success, and
        // the switch is not reset here if the call fails.
        if (checkState) {
            apiService.interestedJobHunter(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<InterestedJobHunterRecord>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<InterestedJobHunterRecord>> response) {
                    AppUtils.showTips("关注成功");
                }
            });
        } else {
            apiService.interestedJobHunterCancel(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    AppUtils.showTips("取消关注成功");
                }
            });
        }
    }

    /**
     * Filled in initData and then bound to the picker, so picker positions index into this list.
     */
    private ArrayList<ReportBean> reportBeanArrayList = new ArrayList<>();

    /**
     * Built in initEvent. The report click listener uses it, so that tap only works once initEvent
     * has finished.
     */
    private OptionsPickerView pvReport;

    /**
     * Wires the three controls and builds the report picker.
     */
    private void initEvent() {
        tvDeleteContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a tip; no contact is removed here.
                AppUtils.showTips("删除联系人");
            }
        });
        tvReportContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker bound to the report reasons.
                pvReport.show();
            }
        });
        sbFocusContact.setOnChangedListener(new PmSwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Fires with the switch's new state, which decides follow or unfollow.
                changeFocusContact(checkState);
            }
        });

        // Only the first column is used: options1 is the index of the chosen reason, for example 0
        // selects the first stored reason.
        pvReport = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Assumes the list is non-empty; it is empty when loading the reasons failed.
                ReportBean reportBean = reportBeanArrayList.get(options1);
                AppUtils.showTips("举报类型：" + reportBean.getName());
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
                        // The custom layout supplies its own confirm and cancel icons and title in
                        // place of the picker's default bar.
                        ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("举报类型");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hands the current selection to the select listener above before
                                // closing, so a report type is shown only when confirmed.
                                pvReport.returnData();
                                pvReport.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes without passing back a selection.
                                pvReport.dismiss();
                            }
                        });
                    }
                })
                .build();

        // Binds the list as a single-column source. The list must already be filled, which
        // initData does before this runs.
        pvReport.setPicker(reportBeanArrayList);
    }

}
