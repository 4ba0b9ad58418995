/*
 * Renders a chat bubble for a phone-number exchange request. bindContentView first styles the
 * bubble for its side through layoutDirection. It then reads a status from the message's remote
 * extension under CUSTOMER_IM_DATA and picks a leading icon; for a new request it also picks the
 * text and a tap action. The tap action reads phoneRecord, bossId, jobHunterId and applyRole from
 * the P2PMessageActivity instance when tapped, so that activity must be alive while these bubbles
 * are shown. Any exception while parsing or styling is caught and printed, and in that case the
 * text is not set in this bind.
 */
package com.pm.product.zp.im.session.viewholder.impl;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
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
import com.pm.product.zp.ui.common.popup.ExchangePhoneHandlePopupWindow;

/**
 * 描述：交换电话申请
 */

public class MsgViewHolderExchangePhone extends MsgViewHolderBase {

    protected TextView bodyTextView;

    /**
     * Replaced on every bind that parses successfully; the empty object only covers the time
     * before the first parse.
     */
    private JSONObject exchangePhoneData = new JSONObject();

    public MsgViewHolderExchangePhone(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_exchange_phone;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {

        // Runs first so the background and padding match the message side; the next line then
        // overrides the text colour that layoutDirection just set.
        layoutDirection();

        bodyTextView.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        // Holders are reused, so the listener from an earlier "new request, received" bind is
        // removed here; otherwise a bubble with another status would still open the popup.
        bodyTextView.setOnClickListener(null);

        try {
            // Round-trips the extension value through a JSON string so that whatever map or object
            // it holds becomes a JSONObject; a null remote extension throws here and lands in the
            // catch.
            exchangePhoneData = JSONObject.parseObject(JSONObject.toJSONString(message.getRemoteExtension().get(BaseConstant.CUSTOMER_IM_DATA)));
            // fastjson's getIntValue gives 0 for a missing key, and 0 only reaches a branch below
            // if one of the status constants equals 0.
            int status = exchangePhoneData.getIntValue("status");

            // The default text is the raw message content; only the new-request branch replaces
            // it, so agreed and rejected bubbles show the content plus a status icon, and any
            // other status gets no icon from this method.
            String bodyText = message.getContent();

            if (status == BaseConstant.EXCHANGE_PHONE_STATUS_NEW) {
                if (isReceivedMessage()) {
                    // Grey icons go on received bubbles (light background) and white or plain
                    // icons on sent ones (green background); the same pairing holds in every
                    // branch below.
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_call_grey), null, null, null);
                    bodyText = "收到互换电话申请";
                    bodyTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When phoneRecord is true, a tap only shows the "you already agreed
                            // to the phone exchange" tip. Otherwise it opens the handling popup
                            // with the ids held by the activity.
                            if (!P2PMessageActivity.getInstance().phoneRecord) {
                                ExchangePhoneHandlePopupWindow.getInstance(P2PMessageActivity.getInstance()).showPopup(P2PMessageActivity.getInstance().bossId, P2PMessageActivity.getInstance().jobHunterId, P2PMessageActivity.getInstance().applyRole);
                            } else {
                                AppUtils.showTips("您已同意互换电话申请");
                            }
                        }
                    });

                } else {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_call), null, null, null);
                    bodyText = "发送了互换电话申请";
                }
            } else if (status == BaseConstant.EXCHANGE_PHONE_STATUS_AGREE) {
                if (isReceivedMessage()) {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_accept_grey), null, null, null);
                } else {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_accept_white), null, null, null);
                }
            } else if (status == BaseConstant.EXCHANGE_PHONE_STATUS_REJECT) {
                if (isReceivedMessage()) {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_reject_grey), null, null, null);
                } else {
                    bodyTextView.setCompoundDrawables(DrawableUtils.getDrawable(P2PMessageActivity.getInstance(), R.drawable.icon_interview_reject_white), null, null, null);
                }
            }

            bodyTextView.setText(bodyText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set after the try block so long-press works even when parsing failed.
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    /**
     * Looks up the same view as bodyTextView again. Received bubbles get the grey background with
     * 15dp left and 10dp right padding, and sent bubbles mirror this to 10dp left and 15dp right.
     * Both sides use 8dp top and bottom, converted to pixels by dip2px.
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
     * No resource id is supplied here; the bubble's background comes from layoutDirection instead.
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
     * Returns the raw content, not the text built for the bubble (for example, not the "received
     * request" wording).
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}
