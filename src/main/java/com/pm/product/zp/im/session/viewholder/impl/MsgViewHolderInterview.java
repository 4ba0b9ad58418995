/*
 * Renders a chat bubble for an interview invitation. bindContentView styles the bubble for its
 * side and installs a tap handler. It then parses the extension under CUSTOMER_IM_DATA into an
 * InvitedInterviewRecord and picks a status icon. The tap handler reads the interviewRecord field
 * when tapped, not when created, so it sees the record stored by the latest successful parse. It
 * opens the job-hunter or boss detail screen depending on which of the record's ids equals the
 * current user id.
 */
package com.pm.product.zp.im.session.viewholder.impl;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.DrawableUtils;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.pm.product.zp.im.session.activity.P2PMessageActivity;
import com.pm.product.zp.im.session.viewholder.MsgViewHolderBase;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.boss.BossInterviewDetailActivity;
import com.pm.product.zp.ui.jobhunter.JobHunterInterviewDetailActivity;

/**
 * 描述：面试提醒
 */

public class MsgViewHolderInterview extends MsgViewHolderBase {

    protected TextView bodyTextView;

    /**
     * If parsing throws, this keeps the record from the holder's previous bind, or this empty
     * record before the first parse, and the tap handler then acts on that.
     */
    private InvitedInterviewRecord interviewRecord = new InvitedInterviewRecord();

    public MsgViewHolderInterview(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_interview;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {

        layoutDirection();

        // Installed before parsing on purpose: the handler reads the field later, after the
        // assignment below. When the current user id matches neither getUserId nor getBossId, a
        // tap does nothing.
        bodyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interviewRecord.getUserId() == ACacheUtils.getUserId()) {
                    JobHunterInterviewDetailActivity.startActivity(P2PMessageActivity.getInstance(), interviewRecord.getId());
                } else if (interviewRecord.getBossId() == ACacheUtils.getUserId()) {
                    BossInterviewDetailActivity.startActivity(P2PMessageActivity.getInstance(), interviewRecord.getId());
                }
            }
        });

        try {
            // Converts the extension value to a JSON string and binds it to
            // InvitedInterviewRecord; a null remote extension or a malformed value ends in the
            // catch, skipping the text and icon.
            interviewRecord = JSONObject.parseObject(JSONObject.toJSONString(message.getRemoteExtension().get(BaseConstant.CUSTOMER_IM_DATA)), InvitedInterviewRecord.class);

            // The text is always the raw content; the status below changes only the leading icon.
            bodyTextView.setText(message.getContent());

            // Grey icons are for received bubbles and white icons for sent ones. A status outside
            // the handled constants gets no icon from this method.
            if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_NEW) {
                if (isReceivedMessage()) {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_send_grey), null, null, null);
                } else {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_send_white), null, null, null);
                }
            } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT) {
                if (isReceivedMessage()) {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_accept_grey), null, null, null);
                } else {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_accept_white), null, null, null);
                }
            } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_REJECT || interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW || interviewRecord.getStatus() ==
                    InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL) {
                if (isReceivedMessage()) {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_reject_grey), null, null, null);
                } else {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_reject_white), null, null, null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attached after the try block so long-press works even when parsing failed.
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    /**
     * Same side styling as the other bubbles. Received gets a grey background, 333333 text and
     * 15/8/10/8dp padding; sent gets a green background, white text and 10/8/15/8dp padding. Here
     * the text colour is not overridden afterwards.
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

    protected String getDisplayText() {
        return message.getContent();
    }
}
