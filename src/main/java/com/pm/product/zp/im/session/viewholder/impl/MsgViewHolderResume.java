/*
 * Renders a bubble saying a resume was delivered for a job. bindContentView styles it for its side
 * through layoutDirection. It then parses the extension under CUSTOMER_IM_DATA into a JSONObject,
 * reads jobName, and writes a side-specific sentence with a matching icon. Exceptions are caught
 * and printed, and long-press is attached afterwards.
 */
package com.pm.product.zp.im.session.viewholder.impl;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.DrawableUtils;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderBase;

/**
 * 描述：投递简历
 */

public class MsgViewHolderResume extends MsgViewHolderBase {

    protected TextView bodyTextView;

    public MsgViewHolderResume(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_resume;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {

        layoutDirection();

        try {
            // Parsed before any text is set, so a failure here leaves this bind's text unset.
            JSONObject jobData = JSONObject.parseObject(JSONObject.toJSONString(message.getRemoteExtension().get(BaseConstant.CUSTOMER_IM_DATA)));
            // The raw content is set first and overwritten by either branch below; it stays only
            // if a branch throws before its own setText.
            bodyTextView.setText(message.getContent());

            if (isReceivedMessage()) {
                // For jobName "Android" this shows "收到投递职位：Android 的简历" (received a resume for the
                // Android job). A missing key gives null from getString and shows as "null".
                bodyTextView.setText(
                        "收到投递职位：" + jobData.getString("jobName") + " 的简历");
                bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_resume_grey), null, null, null);
            } else {
                // The sender's version, "向职位：<jobName> 投递了简历" (delivered a resume to the job),
                // uses the white icon that suits the green bubble.
                bodyTextView.setText(
                        "向职位：" + jobData.getString("jobName") + " 投递了简历");
                bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_resume_white), null, null, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        bodyTextView.setOnLongClickListener(longClickListener);
    }

    /**
     * Received bubbles get a grey background with 15dp left and 10dp right padding; sent bubbles
     * get a green background with the padding mirrored.
     */
    private void layoutDirection() {
        TextView bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(R.drawable.bg_radius45_f5f5f6);
            bodyTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.color333333));
            bodyTextView.setPadding(DensityUtils.dip2px(15), DensityUtils.dip2px(8), DensityUtils.dip2px(10), DensityUtils.dip2px(8));
        } else {
            bodyTextView.setBackgroundResource(R.drawable.bg_radius45_1dcb93);
            bodyTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.white));
            bodyTextView.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(8), DensityUtils.dip2px(15), DensityUtils.dip2px(8));
        }
    }

    /**
     * No resource id is supplied; the background comes from layoutDirection.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Returns the raw content, not the job sentence shown in the bubble.
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}
