/*
 * Shows a job card in the job hunter's chat. inflateContentView binds the card's views and forces
 * the message body and content container to full width. bindContentView parses an
 * ImCommunicationRecord from the extension under CUSTOMER_IM_DATA, fills the card through
 * loadViewData, and makes a tap open the job's detail screen. The card has no sent or received
 * styling, and isMiddleItem reports true for it. The record is a field shared by loadViewData and
 * the tap handler.
 */
package com.pm.product.zp.im.session.viewholder.impl;

import android.view.View;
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
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderBase;
import com.pm.product.zp.model.ImCommunicationRecord;
import com.pm.product.zp.ui.jobhunter.JobDetailActivity;

/**
 * 描述：求职者端沟通职位卡片
 */

public class MsgViewHolderJobHunterJob extends MsgViewHolderBase {

    protected LinearLayout llCommunicationJob;
    protected PmTextView tvJobName;
    protected PmTextView tvSalaryName;
    protected PmTextView tvCompanyInfo;
    protected PmTextView tvWorkCity;
    protected PmTextView tvExperience;
    protected PmTextView tvEducation;
    protected ImageView ivBossAvatar;
    protected ImageView ivLevel;
    protected PmTextView tvBossInfo;
    protected PmTextView tvStartCommunicationTips;

    /**
     * Replaced only when the extension holds CUSTOMER_IM_DATA and parses. Otherwise loadViewData
     * and the tap handler see the record from the previous bind, or this empty one.
     */
    private ImCommunicationRecord communicationRecord = new ImCommunicationRecord();

    public MsgViewHolderJobHunterJob(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_job;
    }

    @Override
    protected void inflateContentView() {
        llCommunicationJob = (LinearLayout) findViewById(R.id.ll_communication_job);
        tvJobName = (PmTextView) findViewById(R.id.tv_job_name);
        tvSalaryName = (PmTextView) findViewById(R.id.tv_salary_name);
        tvCompanyInfo = (PmTextView) findViewById(R.id.tv_company_info);
        tvWorkCity = (PmTextView) findViewById(R.id.tv_work_city);
        tvExperience = (PmTextView) findViewById(R.id.tv_experience);
        tvEducation = (PmTextView) findViewById(R.id.tv_education);
        ivBossAvatar = (ImageView) findViewById(R.id.iv_boss_avatar);
        ivLevel = (ImageView) findViewById(R.id.iv_level);
        tvBossInfo = (PmTextView) findViewById(R.id.tv_boss_info);
        tvStartCommunicationTips = (PmTextView) findViewById(R.id.tv_start_communication_tips);

        // Replaces the layout's own sizing so the card spans the row. Each params type must match
        // its view's parent layout: FrameLayout for the body, LinearLayout for contentContainer.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.message_item_body).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentContainer.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected void bindContentView() {

        try {
            // The containsKey check keeps the previous record when the key is absent; a null
            // remote extension throws and skips loadViewData as well.
            if (message.getRemoteExtension().containsKey(BaseConstant.CUSTOMER_IM_DATA)) {
                communicationRecord = JSONObject.parseObject(JSON.toJSONString(message.getRemoteExtension().get(BaseConstant.CUSTOMER_IM_DATA)), ImCommunicationRecord.class);
            }
            loadViewData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        llCommunicationJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same positive-job-id rule as loadViewData, so a card that shows no job
                // data also ignores taps.
                if (communicationRecord != null && communicationRecord.getJobId() > 0) {
                    JobDetailActivity.startActivity(AppUtils.getContext(), communicationRecord.getJobId());
                }
            }
        });
        llCommunicationJob.setOnLongClickListener(longClickListener);
    }

    private void loadViewData() {
        // Without a positive job id the views are left untouched and keep whatever they showed
        // before.
        if (communicationRecord == null || communicationRecord.getJobId() <= 0) {
            return;
        }

        tvJobName.setText(communicationRecord.getJobPositionName());
        tvSalaryName.setText(communicationRecord.getJobSalaryName());
        // Builds "company · stage", for example "Acme · Series A"; a null field shows as the word
        // "null" through Java string concatenation.
        tvCompanyInfo.setText(communicationRecord.getJobCompanyName() + " · " + communicationRecord.getJobFinancingStageName());
        tvWorkCity.setText(communicationRecord.getJobCityName());
        tvExperience.setText(communicationRecord.getJobExperienceName());
        tvEducation.setText(communicationRecord.getJobEducationName());

        // Loads the boss avatar from the converted URL with disk caching for everything. It falls
        // back to the default company logo on error, center-crops the image before cutting it to a
        // circle, and cross-fades it in.
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(communicationRecord.getBossAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo)
                .transform(new CenterCrop(AppUtils.getContext()),
                        new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivBossAvatar);

        tvBossInfo.setText(communicationRecord.getBossName() + " · " + communicationRecord.getBossJobTitle());

        // Levels 2, 3 and 4 get their own badge; every other value, including unknown ones, falls
        // back to the level-1 badge.
        if (communicationRecord.getLevel() == BaseConstant.LEVEL_BOSS_2) {
            ivLevel.setImageResource(R.drawable.icon_level_boss_24_2);
        } else if (communicationRecord.getLevel() == BaseConstant.LEVEL_BOSS_3) {
            ivLevel.setImageResource(R.drawable.icon_level_boss_24_3);
        } else if (communicationRecord.getLevel() == BaseConstant.LEVEL_BOSS_4) {
            ivLevel.setImageResource(R.drawable.icon_level_boss_24_4);
        } else {
            ivLevel.setImageResource(R.drawable.icon_level_boss_24_1);
        }

        // If the current user started the conversation, the tip reads "<time> started the
        // conversation"; otherwise it reads "<time> started a conversation with you". Either way
        // the time comes from friendly_time.
        if (communicationRecord.getCommunicationRoleId() == ACacheUtils.getUserId()) {
            tvStartCommunicationTips.setText(StringUtils.friendly_time(communicationRecord.getCommunicationTime()) + "发起的沟通");
        } else {
            tvStartCommunicationTips.setText(StringUtils.friendly_time(communicationRecord.getCommunicationTime()) + "向您发起的沟通");
        }

    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
