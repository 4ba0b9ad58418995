/*
 * Shows a centered card in the chat describing a job hunter and the job the conversation is about.
 * The data comes from a JSON object in the message's remote extension. inflateContentView looks up
 * the card widgets and stretches the body and content container to full width. bindContentView
 * parses the extension into communicationRecord, fills the widgets through loadViewData, and wires
 * click and long-click handlers on the card. The record field persists on the holder, so a message
 * without the extension key keeps the record parsed on an earlier bind.
 */
package com.pm.product.zp.im.session.viewholder.impl;

import am.widget.wraplayout.WrapLayout;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderBase;
import com.pm.product.zp.model.ImCommunicationRecord;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.ui.boss.JobHunterDetailActivity;

/**
 * 聊天界面中，Boss的沟通职位
 */
public class MsgViewHolderBossJob extends MsgViewHolderBase {

    /**
     * Starts as an empty record and is replaced only when the message's extension carries the data
     * key.
     */
    private ImCommunicationRecord communicationRecord = new ImCommunicationRecord();

    /**
     * Root of the card; it receives the detail-opening click and the shared long-click listener.
     */
    protected LinearLayout llCommunicationJob;

    protected ImageView ivUserAvatar;
    protected ImageView ivUserSex;
    protected ImageView ivLevel;
    protected PmTextView tvUserName;
    protected PmTextView tvUserIfo;
    protected PmTextView tvSalaryName;
    protected PmTextView tvExperience;
    protected PmTextView tvEducation;
    protected PmTextView tvAge;
    protected PmTextView tvCareerObjectiveStatus;
    protected WrapLayout wlCareerObjectiveList;
    protected PmTextView tvJobName;
    protected PmTextView tvJobSalaryName;
    protected PmTextView tvStartCommunicationTips;

    public MsgViewHolderBossJob(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_boss_job;
    }

    @Override
    protected void inflateContentView() {
        llCommunicationJob = findViewById(R.id.ll_communication_job);

        ivUserAvatar = findViewById(R.id.iv_user_avatar);
        ivLevel = findViewById(R.id.iv_level);
        ivUserSex = findViewById(R.id.iv_user_sex);

        tvUserName = findViewById(R.id.tv_user_name);
        tvUserIfo = findViewById(R.id.tv_user_info);
        tvSalaryName = findViewById(R.id.tv_salary_name);
        tvExperience = findViewById(R.id.tv_experience);
        tvEducation = findViewById(R.id.tv_education);
        tvAge = findViewById(R.id.tv_age);
        tvCareerObjectiveStatus = findViewById(R.id.tv_career_objective_status);
        wlCareerObjectiveList = findViewById(R.id.wl_career_objective_list);

        tvJobName = findViewById(R.id.tv_job_name);
        tvJobSalaryName = findViewById(R.id.tv_job_salary_name);
        tvStartCommunicationTips = findViewById(R.id.tv_start_communication_tips);

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
                );
        // message_item_body gets FrameLayout params, which the base setGravity also casts to, so
        // the card spans the full row width.
        View messageItemBody = view.findViewById(R.id.message_item_body);
        messageItemBody.setLayoutParams(frameLayoutParams);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // contentContainer is a child of the LinearLayout body, hence LinearLayout params here.
        contentContainer.setLayoutParams(linearLayoutParams);
    }

    @Override
    protected void bindContentView() {
        try {
            // A null extension or a parse failure throws inside the try, so loadViewData is
            // skipped and the card keeps its earlier values.
            if (this.message.getRemoteExtension().containsKey(BaseConstant.CUSTOMER_IM_DATA)) {
                // Serializing the extension value and parsing it back converts the generic map
                // into an ImCommunicationRecord.
                communicationRecord = JSONObject.parseObject(JSON.toJSONString(this.message.getRemoteExtension().get(BaseConstant.CUSTOMER_IM_DATA)), ImCommunicationRecord.class);
            }
            loadViewData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 打开求职者详情
        llCommunicationJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job id gates the click, but the detail screen is opened with the job hunter
                // id.
                if (communicationRecord != null && communicationRecord.getJobId() > 0) {
                    JobHunterDetailActivity.startActivity(AppUtils.getContext(), communicationRecord.getJobHunterId());
                }
            }
        });
        // Reusing the base listener makes a long press on the card behave like one on the message
        // content.
        llCommunicationJob.setOnLongClickListener(longClickListener);

    }

    /**
     * 显示求职者信息
     */
    private void loadViewData() {
        // Without a positive job id, only the tip line at the end is updated and the other widgets
        // keep earlier values.
        if (communicationRecord != null && communicationRecord.getJobId() > 0) {
            // Loads the converted avatar URL and caches both source and result. It center-crops
            // and then clips to a circle, and falls back to the default logo on error.
            Glide.with(AppUtils.getContext())
                    .load(AppUtils.convertImgUrl(communicationRecord.getJobHunterAvatar()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_default_company_logo)
                    .transform(new CenterCrop(AppUtils.getContext()), new GlideCircleTransform(AppUtils.getContext()))
                    .crossFade()
                    .into(ivUserAvatar);

            // 求职性别
            if (communicationRecord.getJobHunterSex() == JobHunterInfo.SEX_FEMALE) {
                // Any sex value other than female shows the male icon.
                ivUserSex.setImageResource(R.drawable.icon_sex_female);
            } else {
                ivUserSex.setImageResource(R.drawable.icon_sex_male);
            }

            // 等级
            if (communicationRecord.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_2) {
                // Medal ids for levels 2 to 4 map to their own icons, and any other value falls
                // back to the level 1 icon.
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_2);
            } else if (communicationRecord.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_3) {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_3);
            } else if (communicationRecord.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_4) {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_4);
            } else {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_28_1);
            }

            // 求职者名字
            tvUserName.setText(communicationRecord.getJobHunterName());

            // 公司和职位
            String userInfo = "";
            if (StringUtils.isNotBlank(communicationRecord.getJobHunterCompanyName())) {
                // Example: company "A" and position "B" give "A | B"; a position alone gives "B";
                // both blank hide the view.
                userInfo = communicationRecord.getJobHunterCompanyName();
            }

            if (StringUtils.isNotBlank(communicationRecord.getJobHunterPositionName())) {
                if (StringUtils.isBlank(userInfo)) {
                    userInfo = communicationRecord.getJobHunterPositionName();
                } else {
                    userInfo = userInfo + " | " + communicationRecord.getJobHunterPositionName();
                }
            }

            if (StringUtils.isBlank(userInfo)) {
                tvUserIfo.setVisibility(View.GONE);
            } else {
                tvUserIfo.setText(userInfo);
                tvUserIfo.setVisibility(View.VISIBLE);
            }

            // 隐藏公司和职位的显示
            tvUserIfo.setVisibility(View.GONE);

            // 期望薪资
            tvSalaryName.setText(communicationRecord.getCareerObjectiveSalary());

            // 工作经验
            String currentTime = StringUtils.getTimeString();
            // When the computed experience is blank, "未知" is appended to it.
            String userExperience = StringUtils.getWorkExperience(communicationRecord.getJobHunterWorkDate());
            if (StringUtils.isBlank(userExperience)) {
                userExperience = userExperience + "未知";
            }
            tvExperience.setText(userExperience);

            // 求职者的学历
            tvEducation.setText(communicationRecord.getJobHunterEducationName());

            // 年龄
            if (StringUtils.isNotBlank(communicationRecord.getJobHunterBirthDate())) {
                // Age is the year difference between the birth date and the current time string,
                // followed by "岁".
                tvAge.setText(StringUtils.dateDiff(communicationRecord.getJobHunterBirthDate(), currentTime, StringUtils.DATE_YEAR) + "岁");
            } else {
                tvAge.setText("未知");
            }

            // 求职状态
            tvCareerObjectiveStatus.setText(communicationRecord.getJobSearchingStatus());

            // 职位和工资
            tvJobName.setText(communicationRecord.getJobPositionName());
            tvJobSalaryName.setText(communicationRecord.getJobSalaryName());

            // 意向岗位
            if (StringUtils.isNotBlank(communicationRecord.getCareerObjective())) {
                wlCareerObjectiveList.setVisibility(View.VISIBLE);
                // The tag container is cleared first because recycled rows still hold the previous
                // message's tags.
                wlCareerObjectiveList.removeAllViews();

                // Intended positions are comma-separated; for example, "Java,Android" yields two
                // tags.
                String[] careerObjectiveArr = communicationRecord.getCareerObjective().split(",");
                // Tag sizes and colors are read through P2PMessageActivity.getInstance(), so that
                // activity instance must exist while binding.
                int tagItemHeight = P2PMessageActivity.getInstance().getResources().getDimensionPixelSize(R.dimen.space_px_dp_44);
                int tagItemSpaceNumber = P2PMessageActivity.getInstance().getResources().getDimensionPixelSize(R.dimen.space_px_dp_20);
                // The dimension is converted from px to sp because setTextSize interprets its
                // argument as sp.
                float tagItemTextSize = DensityUtils.px2sp(P2PMessageActivity.getInstance().getResources().getDimension(R.dimen.space_px_sp_24));
                int textColor = ContextCompat.getColor(P2PMessageActivity.getInstance(),R.color.color999999);
                for (String careerObjective : careerObjectiveArr) {
                    // A failure while building one tag is swallowed and only that tag is left out.
                    try {
                        PmTextView itemView = new PmTextView(P2PMessageActivity.getInstance());
                        itemView.setHeight(tagItemHeight);
                        itemView.setPadding(tagItemSpaceNumber, 0, tagItemSpaceNumber, 0);
                        itemView.setGravity(Gravity.CENTER);
                        itemView.setText(careerObjective);
                        itemView.setTextSize(tagItemTextSize);
                        itemView.setTextColor(textColor);
                        itemView.setBackgroundResource(R.drawable.bg_radius6_f1f1f1_border_f8f8f8);
                        wlCareerObjectiveList.addView(itemView);
                    } catch (Exception e) {
                    }
                }
            } else {
                wlCareerObjectiveList.setVisibility(View.GONE);
            }
        }

        // 当前用户发起的沟通显示“就以下职位发起沟通”，否则显示“就以下职位向您发起沟通”
        if (communicationRecord.getCommunicationRoleId() == ACacheUtils.getUserId()) {
            tvStartCommunicationTips.setText(StringUtils.friendly_time(communicationRecord.getCommunicationTime()) + "就以下职位发起沟通");
        } else {
            tvStartCommunicationTips.setText(StringUtils.friendly_time(communicationRecord.getCommunicationTime()) + "就以下职位向您发起沟通");
        }
    }

    /**
     * Marks the card as a middle item, so it gets no avatar, is centered and keeps its own
     * background.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

}
