/*
 * Caches the time, type, text and action-button views of a notification list row, so an adapter
 * can fill them and attach click handling. It also keeps a position number set by the caller.
 */
package com.pm.product.zp.ui.common.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

/**
 * 通知列表项
 */
public class NotifyDataItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    public View itemView;

    public PmTextView tvNotifyTime;
    public PmTextView tvNotifyType;
    public PmTextView tvNotifyText;
    public PmTextView tvOptBtn;



    public NotifyDataItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        // Each field is null if the row layout lacks the matching id.
        tvNotifyTime = (PmTextView) itemView.findViewById(R.id.tv_notify_time);
        tvNotifyType = (PmTextView) itemView.findViewById(R.id.tv_notify_type);
        tvNotifyText = (PmTextView) itemView.findViewById(R.id.tv_notify_text);
        tvOptBtn = (PmTextView) itemView.findViewById(R.id.tv_opt_btn);
    }

    /**
     * Only stores the value, so the adapter sets it when binding; a click handler on tvOptBtn can
     * read it back through getItemPosition.
     */
    public void setItemPosition(int pos) {
        this.mPosition = pos;

    }


    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return mPosition;
    }
}
