/*
 * Shows one boss's profile. initParms reads the id passed in through startActivity, initView binds
 * the views and sends a single detail request, and loadPageData fills the header, the company card
 * and the job rows from the reply. The company card and each job row open the matching detail
 * screen. The company id the card needs is only set once the reply arrives, so a tap before then
 * passes 0.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.BossDataDetail;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.UserInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 老板详情页面
 */

public class BossDetailActivity extends AppBaseActivity {


    /**
     * Set in initView() and cleared in onDestroy(), so it points at the most recently created
     * instance of this screen while that instance is alive.
     */
    private static BossDetailActivity instance;
    /**
     * Extra key shared by startActivity, which writes the id, and initParms, which reads it back,
     * so both use the same key.
     */
    private static String BOSS_ID = "bossId";


    //传递过来的数据
    private long bossId;

    //ui
    private PmTextView tvTitle;
    private PmTextView tvBossInfo;
    private PmTextView tvCompanyName;
    private ImageView ivBossAvatar;
    private ImageView ivBossLevel;
    private RelativeLayout rlCompany;
    private ImageView ivCompanyLogo;
    private PmTextView tvCompanySortName;
    private PmTextView tvCompanyInfo;
    private LinearLayout llPublishJobLList;


    //网络请求的数据
    private ApiService apiService = null;
    /**
     * Set from the detail reply in loadPageData and 0 until then; the company click handler passes
     * whatever value it holds when tapped.
     */
    private long companyId = 0;

    private Handler handler=null;


    public static BossDetailActivity getInstance() {
        return instance;
    }

    /**
     * Puts bossId in the intent under BOSS_ID; initParms reads the id back with that key, and
     * without it bossId stays 0.
     */
    public static void startActivity(Activity baseActivity, long bossId) {
        Intent intent = new Intent(baseActivity, BossDetailActivity.class);
        intent.putExtra(BOSS_ID, bossId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // A missing bundle or key leaves bossId at its default 0, and that 0 is still sent as the
        // id of the detail request.
        if (null != parms&&parms.containsKey(BOSS_ID)) {
            this.bossId = parms.getLong(BOSS_ID);
        }
        // initPageData sends its request through this service, so it has to exist before the
        // detail request is made.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_boss_detail;
    }

    @Override
    public void initView(View view) {
        // Assigned before initData() starts the request, so getInstance() returns this activity.
        instance = this;
        handler=new Handler();
        // Views are bound before the request and before initEvent, because initEvent attaches a
        // listener to rlCompany and the reply handler writes into these fields.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // The shared reference is only cleared while it still points at this object, so destroying
        // an older screen does not wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tvTitle = $(R.id.tv_title);
        tvBossInfo = $(R.id.tv_boss_info);
        tvCompanyName = $(R.id.tv_company_name);
        ivBossAvatar = $(R.id.iv_boss_avatar);
        ivBossLevel = $(R.id.iv_boss_level);
        rlCompany = $(R.id.rl_company);
        ivCompanyLogo = $(R.id.iv_company_logo);
        tvCompanySortName = $(R.id.tv_company_sort_name);
        tvCompanyInfo = $(R.id.tv_company_info);
        llPublishJobLList = $(R.id.ll_publish_job_list);
    }

    private void initData() {
        initPageData();
    }

    private void initEvent() {
        rlCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // companyId is read when the card is tapped, so it holds whatever the latest reply
                // set.
                CompanyDetailActivity.startActivity(BossDetailActivity.this, companyId);
            }
        });
    }


    private void initPageData() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", bossId);
        // The id parameter carries bossId, and the map goes through AppTools.getSignParams before
        // sending; only onSuc is overridden here.
        apiService.getBossDetail(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<BossDataDetail>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<BossDataDetail>> response) {
                // The body's data goes straight to loadPageData, which reads the user, boss,
                // company and job list from it.
                loadPageData(response.body().data);

            }
        });
    }

    private void loadPageData(BossDataDetail bossDataDetail) {
        UserInfo userInfo = bossDataDetail.getUserInfo();
        final BossInfo userBoss = bossDataDetail.getUserBoss();
        CompanyInfo companyInfo = bossDataDetail.getCompanyInfo();
        List<JobInfo> jobList = bossDataDetail.getJobList();

        // Kept so the company card's click handler can open this company.
        companyId = companyInfo.getId();

        // The title joins the user name and the short company name, e.g. "Wang" and "ABC" give
        // "Wang@ABC".
        tvTitle.setText(userInfo.getUserName() + "@" + companyInfo.getSortName());
        tvBossInfo.setText(userInfo.getUserName() + " · " + userBoss.getJobTitle());
        tvCompanyName.setText(companyInfo.getFullName());

        // The avatar is loaded with the application context and cached on disk in all forms. It is
        // fitted and then cut to a circle, with the default avatar drawable shown on error.
        Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(userInfo.getAvatar())).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar).transform(new BitmapTransformation[]{new FitCenter(this),new GlideCircleTransform(this)}).crossFade().into(ivBossAvatar);
        // The logo goes through the same chain, but with rounded corners whose radius is the
        // space_px_dp_6 dimension in pixels, and the default logo drawable on error.
        Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(companyInfo.getLogo())).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo).transform(new BitmapTransformation[]{new FitCenter(this),new GlideRoundTransform(this, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6))}).crossFade().into(ivCompanyLogo);


        // Levels 2, 3 and 4 each get their own badge; any other value, including level 1 or an
        // unknown code, falls through to the level-1 badge.
        if (userBoss.getLevel() == BaseConstant.LEVEL_BOSS_2) {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_2);
        } else if (userBoss.getLevel() == BaseConstant.LEVEL_BOSS_3) {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_3);
        } else if (userBoss.getLevel() == BaseConstant.LEVEL_BOSS_4) {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_4);
        } else {
            ivBossLevel.setImageResource(R.drawable.icon_level_boss_28_1);
        }
        tvCompanySortName.setText(companyInfo.getSortName());
        // Three company facts are joined with " · " in this order: industry, financing stage, then
        // scale, e.g. "Internet · Series A · 100-499".
        tvCompanyInfo.setText(companyInfo.getIndustryName() + " · " + companyInfo.getFinancingStageName() + " · " + companyInfo.getCompanyScaleName());

        // Rows from any earlier reply are removed first, so a second load does not show the jobs
        // twice.
        llPublishJobLList.removeAllViews();

        // One listener serves every row and finds its job through the view tag each row receives
        // before it is added.
        View.OnClickListener clickItem=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobInfo itemData=(JobInfo)view.getTag();
                JobDetailActivity.startActivity(BossDetailActivity.this,itemData.getId());
            }
        };

        for (int i = 0; i < jobList.size(); i++) {
            // Each row is built in its own try, so an exception for one job drops only that row.
            // addView is the last step, so a failing row is never half added.
            try {
                JobInfo recommendJob = jobList.get(i);
                View itemView = getLayoutInflater().inflate(R.layout.activity_boss_publish_job_item, null);
                PmTextView tvPositionShowName = (PmTextView) itemView.findViewById(R.id.tv_position_show_name);
                PmTextView tvSalaryName = (PmTextView) itemView.findViewById(R.id.tv_salary_name);
                PmTextView tvCityName = (PmTextView) itemView.findViewById(R.id.tv_city_name);
                PmTextView tvEducationName = (PmTextView) itemView.findViewById(R.id.tv_education_name);
                PmTextView tvExperienceName = (PmTextView) itemView.findViewById(R.id.tv_experience_name);
                // The quality marker shows only for jobs flagged as quality and is removed from
                // the layout otherwise.
                itemView.findViewById(R.id.tv_quality_job).setVisibility(recommendJob.isQuality()?View.VISIBLE:View.GONE);
                tvPositionShowName.setText(recommendJob.getPositionShowName());
                tvSalaryName.setText(recommendJob.getSalaryName());
                tvCityName.setText(recommendJob.getCityName());
                tvEducationName.setText(recommendJob.getEducationName());
                tvExperienceName.setText(recommendJob.getExperienceName());

                // clickItem casts this tag back to JobInfo to get the job id.
                itemView.setTag(recommendJob);
                itemView.setOnClickListener(clickItem);

                llPublishJobLList.addView(itemView);

            } catch (Exception e) {
                // 单个条目出错时跳过
            }
        }

    }


}
