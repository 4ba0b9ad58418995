/*
 * Shows a centered tip line whose text comes from the remote extension's content entry when
 * present, otherwise from the message content.
 */
package com.pm.product.zp.im.session.viewholder;

import android.widget.TextView;

import com.pm.product.zp.R;
import com.pm.product.zp.im.base.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import java.util.Map;

/**
 * 提示消息，居中显示，文字在扩展字段 "content" 中（见 MessageHelper.sendTipMsg）
 */
public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView tipTextView;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_tip;
    }

    @Override
    protected void inflateContentView() {
        tipTextView = findViewById(R.id.message_item_tip_text);
    }

    @Override
    protected void bindContentView() {
        Map<String, Object> content = message.getRemoteExtension();
        // Falls back to the message content when the extension map is null or has no content key;
        // a non-string value is shown through String.valueOf.
        tipTextView.setText(content != null && content.get("content") != null ? String.valueOf(content.get("content")) : message.getContent());
    }

    @Override
    protected boolean isMiddleItem() {
        // True puts the item in the middle rather than on a sender's side.
        return true;
    }
}
