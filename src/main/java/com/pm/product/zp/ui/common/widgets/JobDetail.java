/*
 * Shows one job's details in a view inflated from layout_job_detail. setJobData stores the job and
 * posts loadData, which fills the text fields, shows a headcount label only for a positive count,
 * and rebuilds the skill chips. The skill chips are inflated through the activity set by
 * setBaseActivity, so that call must come before the posted work runs whenever the job lists
 * skills.
 */
package com.pm.product.zp.ui.common.widgets;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.JobSkill;

public class JobDetail extends LinearLayout {
    private Handler handler = null;
    private Context mContext = null;
    private AppBaseActivity mBaseActivity = null;
    private JobInfo jobData = null;

    public JobDetail(Context context) {
        this(context, null);
    }

    public JobDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Bound to the constructing thread's looper; it defers loadData to a later message.
        this.handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.layout_job_detail, this);
        initView();
    }

    private void initView() {
    }

    public void setBaseActivity(AppBaseActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
    }

    /**
     * Views are filled only when the posted message runs. A null jobData at that point makes
     * loadData fail on its first getter.
     */
    public void setJobData(JobInfo jobData) {
        this.jobData = jobData;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    private void loadData() {
        PmTextView tvPositionShowName = findViewById(R.id.tv_position_show_name);
        PmTextView tvSalaryName = findViewById(R.id.tv_salary_name);
        PmTextView tvCityName = findViewById(R.id.tv_city_name);
        PmTextView tvEducationName = findViewById(R.id.tv_education_name);
        PmTextView tvExperienceName = findViewById(R.id.tv_experience_name);
        PmTextView tvJobRemark = findViewById(R.id.tv_job_remark);
        PmTextView tvWorkAddress = findViewById(R.id.tv_work_address);
        PmTextView tvRecruitingCount = findViewById(R.id.tv_recruiting_count);
        WrapLayout wlJobSkill = findViewById(R.id.wl_job_skill);
        // Old skill chips are removed first, so calling setJobData again does not add duplicates.
        wlJobSkill.removeAllViews();
        tvPositionShowName.setText(jobData.getPositionShowName());
        tvSalaryName.setText(jobData.getSalaryName());
        tvCityName.setText(jobData.getCityName());
        tvEducationName.setText(jobData.getEducationName());
        tvExperienceName.setText(jobData.getExperienceName());
        tvJobRemark.setText(jobData.getJobRemark());
        tvWorkAddress.setText(jobData.getWorkAddress());
        // A count of 3 gives the text "招3人"; a zero or negative count hides the label.
        if (jobData.getRecruitingCount() > 0) {
            tvRecruitingCount.setText("招" + jobData.getRecruitingCount() + "人");
            tvRecruitingCount.setVisibility(VISIBLE);
        } else {
            tvRecruitingCount.setVisibility(GONE);
        }
        // A null or empty skill list hides the chip area instead of leaving it blank.
        if (jobData.getPublishJobSkillList() != null && jobData.getPublishJobSkillList().size() > 0) {
            wlJobSkill.setVisibility(VISIBLE);
            for (JobSkill jobSkill : jobData.getPublishJobSkillList()) {
                PmTextView itemView = (PmTextView) mBaseActivity.getLayoutInflater().inflate(R.layout.layout_job_detail_skill_item, null);
                itemView.setText(jobSkill.getSkillName());
                wlJobSkill.addView(itemView);
            }
        } else {
            wlJobSkill.setVisibility(GONE);
        }
    }
}
