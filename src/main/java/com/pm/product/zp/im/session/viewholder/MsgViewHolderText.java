/*
 * Renders a plain message as a text bubble. bindContentView applies one background, text color and
 * padding for received messages and another set for sent ones, then fills the bubble from
 * getDisplayText. Subclasses can change only the shown text by overriding that method. The factory
 * also sends unrecognised custom messages here, so their content shows as text.
 */
package com.pm.product.zp.im.session.viewholder;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 文本消息
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        if (isReceivedMessage()) {
            bodyTextView.setBackgroundResource(R.drawable.bg_radius45_f5f5f6);
            bodyTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.color333333));
            // dip2px turns the dp values into pixels; the wider 15 dp side sits at the bubble's
            // tail, left for received and right for sent.
            bodyTextView.setPadding(DensityUtils.dip2px(15), DensityUtils.dip2px(8), DensityUtils.dip2px(10), DensityUtils.dip2px(8));
        } else {
            bodyTextView.setBackgroundResource(R.drawable.bg_radius45_1dcb93);
            bodyTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.white));
            bodyTextView.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(8), DensityUtils.dip2px(15), DensityUtils.dip2px(8));
        }
        bodyTextView.setText(getDisplayText());
        // Only long-press is wired on the body; no click handler is set.
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    @Override
    protected int leftBackground() {
        // Zero for both sides because bindContentView sets the bubble background on the text view
        // directly.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Hook for subclasses; the default returns the raw message content.
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}
