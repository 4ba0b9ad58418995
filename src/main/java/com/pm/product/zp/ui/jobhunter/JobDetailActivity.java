/*
 * Shows one job posting fetched from the server by id and lets a job hunter act on it: mark
 * interest, share it to WeChat, report it, start a chat with the posting boss, or open related
 * screens. initView(View) finds the widgets, then initData reads report types from the local
 * database and sends the detail request, then initEvent wires the listeners and builds the report
 * picker. When the response arrives, loadPageData stores it in jobDataDetail and jobData and fills
 * the views, and the click handlers read those two fields afterwards. Until that first response,
 * the handlers see the freshly constructed JobDataDetail and JobInfo objects.
 */
package com.pm.product.zp.ui.jobhunter;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.pm.product.zp.base.common.amap.AMapUtils;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmScrollView;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.ShareUtil;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.model.BaseReportContent;
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.InterestedJobRecord;
import com.pm.product.zp.model.JobDataDetail;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.JobSkill;
import com.pm.product.zp.model.MapAddressInfo;
import com.pm.product.zp.model.ShareJobHunterRecord;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.model.picker.ReportBean;
import com.pm.product.zp.ui.common.MapActivity;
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
 * Job detail screen. It can be opened from any Context through startActivity(Context, long), and
 * from the recommended-jobs list on another instance of itself.
 */
public class JobDetailActivity extends AppBaseActivity {

    /**
     * Intent extra key that startActivity writes and initParms reads; both sides must use this
     * same constant.
     */
    private final static String JOB_ID = "jobId";

    /**
     * Holds the most recently created or resumed screen. Opening a recommended job starts another
     * instance, so this then points to the newest one until an earlier one resumes. Callbacks that
     * use getInstance() as their context follow it.
     */
    private static JobDetailActivity instance;

    /**
     * Server id of the job being shown. It stays 0 when the extra is absent, and every request and
     * the share URL use it.
     */
    private long jobId;

    private ApiService apiService = null;

    private int topNavOffset = 0;

    // 导航
    private PmTextView tvTitle;
    private ImageView ivInterested;
    private ImageView ivReport;
    private ImageView ivShare;

    private PmScrollView psvJobDetail;

    // 职位信息
    private PmTextView tvPositionShowName;
    private PmTextView tvQualityJob;
    private PmTextView tvSalaryName;
    private PmTextView tvCityName;
    private PmTextView tvEducationName;
    private PmTextView tvExperienceName;
    private PmTextView tvAddress;
    private PmTextView tvRecruitingCount;

    // Boss信息
    private RelativeLayout rlBossInfo;
    private ImageView ivBossAvatar;
    private PmTextView tvBossName;
    private PmTextView tvBossInfo;
    private ImageView ivBossLevel;

    // 岗位描述
    private PmTextView tvJobRemark;
    private WrapLayout wlJobSkill;

    // 团队信息
    private WrapLayout wlTeamHighlightItemList;
    private PmTextView tvTeamIntroduction;

    // 公司信息
    private RelativeLayout rlCompany;
    private ImageView ivCompanyLogo;
    private PmTextView tvCompanyName;
    private PmTextView tvCompanyInfo;

    // 工作地址
    private LinearLayout llWorkAddress;
    private PmTextView tvWorkAddress;

    // 推荐职位
    private LinearLayout llRecommendList;

    // 底部操作
    private PmTextView tvCommunication;

    /**
     * Replaced by the response body in initPageData; isCollect() on it drives the interest toggle
     * in jobInterested.
     */
    private JobDataDetail jobDataDetail = new JobDataDetail();
    /**
     * Set from jobDataDetail.getPublishJob() in loadPageData and read later by the click handlers
     * for boss id, company id and coordinates.
     */
    private JobInfo jobData = new JobInfo();

    /**
     * Report reasons converted from local records. Filled in initData before initEvent hands it to
     * the picker, and indexed by the picker's selected position.
     */
    private ArrayList<ReportBean> reportBeanArrayList = new ArrayList<>();
    private OptionsPickerView pvReport;

    /**
     * Used to post the interest-icon updates from the request callbacks.
     */
    private Handler handler = null;

    public static JobDetailActivity getInstance() {
        return instance;
    }

    /**
     * Each resume makes this the current instance, so callbacks that call getInstance() target the
     * screen the user is now looking at.
     */
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
    }

    /**
     * Clears the static only if it still points to this screen. A newer screen that has since
     * registered itself therefore keeps its reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start the screen; the same
     * method opens recommended jobs.
     */
    public static void startActivity(Context context, long jobId) {
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra(JOB_ID, jobId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Reads the job id from the start extras and creates the Retrofit API service that every
     * request in this class goes through.
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null && parms.containsKey(JOB_ID)) {
            jobId = parms.getLong(JOB_ID);
        }
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_job_detail;
    }

    /**
     * Sets the static instance before any setup, because initData and loadPageData use
     * getInstance() for inflating and Glide transforms. The order matters: initData fills the
     * report list that initEvent later binds to the picker.
     */
    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = $(R.id.tv_title);
        ivInterested = $(R.id.iv_interested);
        ivReport = $(R.id.iv_report);
        ivShare = $(R.id.iv_share);

        psvJobDetail = $(R.id.psv_job_detail);

        // Converts a dimension resource to whole pixels, rounding the offset down.
        topNavOffset = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_128);

        // 职位信息
        tvPositionShowName = $(R.id.tv_position_show_name);
        tvQualityJob = $(R.id.tv_quality_job);
        tvSalaryName = $(R.id.tv_salary_name);
        tvCityName = $(R.id.tv_city_name);
        tvEducationName = $(R.id.tv_education_name);
        tvExperienceName = $(R.id.tv_experience_name);
        tvAddress = $(R.id.tv_address);
        tvRecruitingCount = $(R.id.tv_recruiting_count);

        // Boss信息
        rlBossInfo = $(R.id.rl_boss_info);
        ivBossAvatar = $(R.id.iv_boss_avatar);
        tvBossName = $(R.id.tv_boss_name);
        tvBossInfo = $(R.id.tv_boss_info);
        ivBossLevel = $(R.id.iv_boss_level);

        // 岗位描述
        tvJobRemark = $(R.id.tv_job_remark);
        wlJobSkill = $(R.id.wl_job_skill);

        // 团队信息
        wlTeamHighlightItemList = $(R.id.wl_team_highlight_item_list);
        tvTeamIntroduction = $(R.id.tv_team_introduction);

        // 公司信息
        rlCompany = $(R.id.rl_company);
        ivCompanyLogo = $(R.id.iv_company_logo);
        tvCompanyName = $(R.id.tv_company_name);
        tvCompanyInfo = $(R.id.tv_company_info);

        // 工作地址
        llWorkAddress = $(R.id.ll_work_address);
        tvWorkAddress = $(R.id.tv_work_address);

        // 推荐职位
        llRecommendList = $(R.id.ll_recommend_list);

        // 底部操作
        tvCommunication = $(R.id.tv_communication);
    }

    /**
     * Shows the loading indicator. hideLoading is called later either at the end of loadPageData
     * or in the request's onFail.
     */
    private void initData() {
        showLoading();
        try {
            // Report reasons come from the local database. If reading throws, the list keeps only
            // the entries added before the failure and the page still loads.
            List<BaseReportContent> dataList = BaseDataUtil.getReportContentList();
            for (BaseReportContent data : dataList) {
                reportBeanArrayList.add(new ReportBean(data.getId(), data.getName()));
            }
        } catch (Exception e) {

        }
        // Sends the detail request asynchronously; the views are filled later in the callback, not
        // here.
        initPageData();
    }

    private void initEvent() {
        ivInterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jobInterested();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareJob();
            }
        });

        // pvReport is built further down in this same method, so it exists before any click can
        // reach this listener.
        ivReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvReport.show();
            }
        });

        tvCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCommunication();
            }
        });

        // Uses jobData as it is at click time, so before the response arrives the id comes from
        // the initial JobInfo.
        rlBossInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BossDetailActivity.startActivity(JobDetailActivity.getInstance(), jobData.getUserId());
            }
        });

        rlCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanyDetailActivity.startActivity(JobDetailActivity.getInstance(), jobData.getCompanyId());
            }
        });

        llWorkAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A latitude of zero or below is treated as having no coordinates, and the tap
                // does nothing.
                if (jobData.getAddressLat() > 0) {
                    MapAddressInfo addressInfo = new MapAddressInfo();
                    addressInfo.setAddressLat(jobData.getAddressLat());
                    addressInfo.setAddressLng(jobData.getAddressLng());
                    addressInfo.setAddress(jobData.getWorkAddress());
                    MapActivity.startActivity(JobDetailActivity.getInstance(), addressInfo);
                }
            }
        });

        // Shows the position name in the top bar only while the in-page heading is scrolled out of
        // view.
        psvJobDetail.setScrollViewListener(new PmScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PmScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 计算屏幕尺寸
                Point p = new Point();
                getWindowManager().getDefaultDisplay().getSize(p);
                int screenWidth = p.x;
                int screenHeight = p.y;
                Rect rect = new Rect(0, 0, screenWidth, screenHeight);
                int[] location = new int[2];
                tvPositionShowName.getLocationInWindow(location);

                // getLocalVisibleRect returns true while any part of the heading is on screen, and
                // it overwrites rect with that visible part. The title is then blanked so the name
                // is not shown twice.
                if (tvPositionShowName.getLocalVisibleRect(rect)) {
                    tvTitle.setText("");
                } else {
                    tvTitle.setText(jobData.getPositionShowName());
                }

                if ((psvJobDetail.getScrollY() + psvJobDetail.getHeight() - psvJobDetail.getPaddingTop() - psvJobDetail.getPaddingBottom()) == psvJobDetail.getChildAt(0).getHeight()) {
                    // 判断是否到达底部
                }
            }
        });

        // The picker has a single column. options1 is the index into reportBeanArrayList; for
        // example, choosing the third reason gives index 2 and passes that bean's id to
        // ReportActivity together with REPORT_OBJECT_JOB and jobId.
        pvReport = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                ReportBean reportBean = reportBeanArrayList.get(options1);
                // 跳转到举报页面
                ReportActivity.startActivity(JobDetailActivity.getInstance(), BaseConstant.REPORT_OBJECT_JOB, jobId, reportBean.getId());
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
                        // The custom layout replaces the picker's default buttons. These views
                        // come from pickerview_selector, not from the activity layout.
                        final ImageView tvSubmit = v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = v.findViewById(R.id.tv_title);

                        // This local tvTitle is the picker's header and hides the activity's title
                        // field inside this method.
                        tvTitle.setText("举报类型");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the current selection to onOptionsSelect
                                // above; dismiss then closes the picker. Cancel only dismisses, so
                                // no report screen opens.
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
                })
                .build();
        // The picker shows whatever the list holds at this point, because initData has already
        // run.
        pvReport.setPicker(reportBeanArrayList);
    }

    private void initPageData() {
        HashMap<String, Object> params = getDefaultParams();
        // The request carries the default parameters plus the job id and is signed by
        // AppTools.getSignParams.
        params.put("id", jobId);
        apiService.getJobDetail(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobDataDetail>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<JobDataDetail>> response) {
                // Stores the whole response body, then fills the views from it.
                jobDataDetail = response.body().data;
                loadPageData();
            }

            // On failure the base callback handles the code and message first, and then the
            // loading indicator is removed so the empty page stays usable.
            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                hideLoading();
            }
        });
    }

    private void loadPageData() {
        // From here on, the click handlers read this job instead of the initial JobInfo.
        jobData = jobDataDetail.getPublishJob();
        CompanyInfo companyInfo = jobData.getCompanyInfo();

        // The interest icon mirrors the server's collect flag; jobInterested later flips both the
        // icon and the flag together.
        if (jobDataDetail.isCollect()) {
            ivInterested.setImageResource(R.drawable.icon_interested_yes);
        } else {
            ivInterested.setImageResource(R.drawable.icon_interested_no);
        }

        // The button text depends on whether a conversation already exists. Both cases go through
        // startCommunication.
        if (jobDataDetail.isCommunication()) {
            tvCommunication.setText("继续沟通");
        } else {
            tvCommunication.setText("立即沟通");
        }

        tvQualityJob.setVisibility(jobData.isQuality()? View.VISIBLE : View.GONE);
        tvPositionShowName.setText(jobData.getPositionShowName());
        tvSalaryName.setText(jobData.getSalaryName());
        tvCityName.setText(jobData.getCityName());
        tvEducationName.setText(jobData.getEducationName());
        tvExperienceName.setText(jobData.getExperienceName());
        // Distance from the current position to the job location, computed by
        // AMapUtils.getDistance with longitude first and latitude second, then formatted for
        // display.
        tvAddress.setText(StringUtils.getDistanceShow(AMapUtils.getDistance(jobData.getAddressLng(), jobData.getAddressLat())));
        // The count is shown only when positive; for example, 3 gives "招3人". With 0, the view
        // keeps the visibility it has in the layout.
        if (jobData.getRecruitingCount() > 0) {
            tvRecruitingCount.setText("招" + jobData.getRecruitingCount() + "人");
            tvRecruitingCount.setVisibility(View.VISIBLE);
        }

        // The avatar is first fit-centred and then cropped to a circle, with a default avatar
        // drawable on load error.
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(jobData.getUserAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new BitmapTransformation[]{new FitCenter(getInstance()), new GlideCircleTransform(getInstance())})
                .crossFade()
                .into(ivBossAvatar);
        tvBossName.setText(jobData.getUserName());
        // Joins the company short name and the boss's job title with a middle dot.
        tvBossInfo.setText(companyInfo.getSortName() + " · " + jobData.getUserJobTitle());
        // Levels 2, 3 and 4 get their own badge; any other value, including unknown ones, shows
        // the level-1 badge.
        if (jobData.getBossLevel() == BaseConstant.LEVEL_BOSS_2) {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_24_2);
        } else if (jobData.getBossLevel() == BaseConstant.LEVEL_BOSS_3) {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_24_3);
        } else if (jobData.getBossLevel() == BaseConstant.LEVEL_BOSS_4) {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_24_4);
        } else {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_24_1);
        }

        tvJobRemark.setText(jobData.getJobRemark());
        // Clearing first keeps a second load from appending duplicate chips. With a null or empty
        // skill list, the row is hidden instead.
        wlJobSkill.removeAllViews();
        if (jobData.getPublishJobSkillList() != null && jobData.getPublishJobSkillList().size() > 0) {
            wlJobSkill.setVisibility(View.VISIBLE);
            for (JobSkill jobSkill : jobData.getPublishJobSkillList()) {
                PmTextView itemView = (PmTextView) getInstance().getLayoutInflater().inflate(R.layout.layout_job_detail_skill_item, null);
                itemView.setText(jobSkill.getSkillName());
                wlJobSkill.addView(itemView);
            }
        } else {
            wlJobSkill.setVisibility(View.GONE);
        }

        // Team highlights reuse the skill chip layout and follow the same clear, fill or hide
        // pattern as the skills.
        tvTeamIntroduction.setText(jobDataDetail.getTeamIntroduction());
        wlTeamHighlightItemList.removeAllViews();
        if (jobDataDetail.getTeamHighlight() != null && jobDataDetail.getTeamHighlight().size() > 0) {
            wlTeamHighlightItemList.setVisibility(View.VISIBLE);
            for (String teamHighlight : jobDataDetail.getTeamHighlight()) {
                PmTextView itemView = (PmTextView) getInstance().getLayoutInflater().inflate(R.layout.layout_job_detail_skill_item, null);
                itemView.setText(teamHighlight);
                wlTeamHighlightItemList.addView(itemView);
            }
        } else {
            wlTeamHighlightItemList.setVisibility(View.GONE);
        }

        // The company logo gets rounded corners with a radius taken from a dimension resource,
        // plus a default logo on error.
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(companyInfo.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo)
                .transform(new BitmapTransformation[]{new FitCenter(getInstance()), new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6))})
                .crossFade()
                .into(ivCompanyLogo);
        tvCompanyName.setText(companyInfo.getFullName());
        // Financing stage, company scale and industry name, separated by middle dots.
        tvCompanyInfo.setText(companyInfo.getFinancingStageName() + " · " + companyInfo.getCompanyScaleName() + " · " + companyInfo.getIndustryName());

        tvWorkAddress.setText(jobData.getWorkAddress());

        // Cleared before filling so each load rebuilds the list from the current response.
        llRecommendList.removeAllViews();
        // One shared listener serves all rows. Each row carries its JobInfo as a tag, and a tap
        // opens a new detail screen for that job's id.
        View.OnClickListener clickItem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobInfo itemData = (JobInfo) v.getTag();
                startActivity(JobDetailActivity.getInstance(), itemData.getId());
            }
        };
        // Each row is built inside its own try, so an exception while filling one row skips only
        // that row and the rest are still added.
        for(int i = 0; i < jobDataDetail.getRecommend().size(); i++) {
            try {
                JobInfo recommendJob = jobDataDetail.getRecommend().get(i);
                View itemView = getLayoutInflater().inflate(R.layout.activity_recommend_item, null);

                PmTextView tvPositionShowName = itemView.findViewById(R.id.tv_position_show_name);
                PmTextView tvSalaryName = itemView.findViewById(R.id.tv_salary_name);
                PmTextView tvCityName = itemView.findViewById(R.id.tv_city_name);
                PmTextView tvEducationName = itemView.findViewById(R.id.tv_education_name);
                PmTextView tvExperienceName = itemView.findViewById(R.id.tv_experience_name);
                View vLine = itemView.findViewById(R.id.v_line);

                tvPositionShowName.setText(recommendJob.getPositionShowName());
                tvSalaryName.setText(recommendJob.getSalaryName());
                tvCityName.setText(recommendJob.getCityName());
                tvEducationName.setText(recommendJob.getEducationName());
                tvExperienceName.setText(recommendJob.getExperienceName());
                // The divider is hidden only on the last row; with 3 recommendations, only the row
                // at index 2 loses its line.
                if (i == jobDataDetail.getRecommend().size() - 1) {
                    vLine.setVisibility(View.GONE);
                }

                itemView.setTag(recommendJob);
                itemView.setOnClickListener(clickItem);

                llRecommendList.addView(itemView);
            } catch (Exception e) {}
        }

        // Reached only after every section has been filled, so the loading indicator covers the
        // whole render.
        hideLoading();
    }

    /**
     * Offers two share targets in a horizontal dialog. The chosen index selects the platform, and
     * the rest of the message is built from jobData and jobId.
     */
    private void shareJob() {
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        PmSelectItemDialog.SelectItem wxFriend = PmSelectItemDialog.getInstance().new SelectItem();
        wxFriend.setItemText("微信好友");
        wxFriend.setItemResId(R.drawable.umeng_socialize_wechat);
        itemList.add(wxFriend);

        PmSelectItemDialog.SelectItem wxCycle = PmSelectItemDialog.getInstance().new SelectItem();
        wxCycle.setItemText("微信朋友圈");
        wxCycle.setItemResId(R.drawable.umeng_socialize_wxcircle);
        itemList.add(wxCycle);

        PmSelectItemDialog.getInstance().show(JobDetailActivity.this, PmSelectItemDialog.HORIZONTAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SHARE_MEDIA shareMedia;
                // Index 1 is the second item added above, WeChat Moments; any other index shares
                // to a WeChat friend.
                if (position == 1) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                }
                // The launcher icon is the default thumbnail and is replaced by the company logo
                // only when the logo string is not blank.
                UMImage thumb =  new UMImage(JobDetailActivity.this, R.mipmap.ic_launcher);
                if (StringUtils.isNotBlank(jobData.getCompanyInfo().getLogo())) {
                    thumb = new UMImage(JobDetailActivity.this, AppUtils.convertImgUrl(jobData.getCompanyInfo().getLogo()));
                }
                // The share link is the job-share base constant with the job id appended, then
                // converted by AppUtils.convertWebUrl.
                String shareURL = AppUtils.convertWebUrl(BaseConstant.URL_SHARE_JOB + jobId);
                UMWeb web = new UMWeb(shareURL);
                // The title is the share sign, then the company short name, then the position name
                // inside a fixed invitation sentence.
                web.setTitle(BaseConstant.SHARE_SIGN + jobData.getCompanyInfo().getSortName() + "正在招聘" + jobData.getPositionShowName() +"等职位，赶快参与吧");
                web.setThumb(thumb);
                web.setDescription(BaseConstant.SHARE_DESC);

                // The outcome is reported asynchronously through umShareListener.
                new ShareAction(JobDetailActivity.this).setPlatform(shareMedia)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }

            @Override
            public void onDismiss() {}
        });
    }

    /**
     * Receives the result of each share started in shareJob. Only a successful share reaches the
     * server and the local record; an error or a cancel only shows a tip.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {}
        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showTips("分享成功");
            // Records the share on the server for this job and the cached user id; the response is
            // not used.
            HashMap<String, Object> params = getDefaultParams();
            params.put("jobId", jobId);
            params.put("jobHunterId", ACacheUtils.getUserId());
            apiService.shareJob(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ShareJobHunterRecord>>(JobDetailActivity.getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<ShareJobHunterRecord>> response) {}
            });
            // 保存分享记录
            ShareUtil.saveShareRecord(jobId, 1, JobDetailActivity.getInstance());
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

    /**
     * Registers the conversation on the server first, and only after that succeeds opens the chat
     * through startSession.
     */
    private void startCommunication() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("jobId", jobId);
        // Sends the job-hunter role together with both parties' ids so the server knows which side
        // started the conversation.
        params.put("role", UserInfo.ROLE_JOB_HUNTER);
        params.put("bossId", jobData.getUserId());
        params.put("jobHunterId", ACacheUtils.getUserId());
        apiService.startCommunication(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<CommunicationRecord>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<CommunicationRecord>> response) {
                startSession();
            }
        });
    }

    /**
     * Opens a peer-to-peer chat with the boss's IM account, which is derived from the boss user
     * id.
     */
    private void startSession() {
        final String bossImAccount = BaseConstant.getBossImAccount(jobData.getUserId());

        // The NIM SDK answers this from its local friend data.
        boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(bossImAccount);

        if (isFriend) {
            NimUIKit.startP2PSession(JobDetailActivity.this, bossImAccount);
        } else {
            // With direct-add verification, the boss is added as a friend straight away, and the
            // chat opens only in onSuccess. A failure code or an exception shows a tip and no chat
            // is opened.
            NIMClient.getService(FriendService.class).addFriend(new AddFriendData(bossImAccount, VerifyType.DIRECT_ADD, jobData.getUserName())).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    NimUIKit.startP2PSession(JobDetailActivity.this, bossImAccount);
                }

                @Override
                public void onFailed(int code) {
                    AppUtils.showTips("失败Code： " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    exception.printStackTrace();
                    AppUtils.showTips("失败异常： " + exception.getMessage());
                }
            });
        }
    }

    /**
     * Toggles interest in this job. The current flag chooses between the cancel request and the
     * add request, all three ids are sent, and only a successful response flips the icon and the
     * flag.
     */
    private void jobInterested() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("jobId", jobId);
        params.put("bossId", jobData.getUserId());
        params.put("jobHunterId", ACacheUtils.getUserId());

        // The flag changes only when a response succeeds, so two taps made before the first
        // response arrives both send the same kind of request.
        if (jobDataDetail.isCollect()) {
            apiService.interestedJobCancel(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    // The icon change and the flag update run together in one posted block, so
                    // they stay in step for the next toggle.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInterested.setImageResource(R.drawable.icon_interested_no);
                            jobDataDetail.setCollect(false);
                        }
                    });
                }
            });
        } else {
            apiService.interestedJob(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<InterestedJobRecord>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<InterestedJobRecord>> response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInterested.setImageResource(R.drawable.icon_interested_yes);
                            jobDataDetail.setCollect(true);
                        }
                    });
                }
            });
        }
    }

}
