/*
 * Caches the info, value and time text views of a points-trade list row, so an adapter can fill
 * them without repeated lookups. It also stores a position number the caller supplies.
 */
package com.pm.product.zp.ui.common.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

/**
 * 积分交易列表项
 */
public class IntegralTradeDataItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    public View itemView;

    public PmTextView tvTradeInfo;
    public PmTextView tvTradeValue;
    public PmTextView tvTradeTime;




    public IntegralTradeDataItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        // A lookup returns null if the row layout lacks that id, so the layout needs all three
        // ids.
        tvTradeInfo = (PmTextView) itemView.findViewById(R.id.tv_trade_info);
        tvTradeValue = (PmTextView) itemView.findViewById(R.id.tv_trade_value);
        tvTradeTime = (PmTextView) itemView.findViewById(R.id.tv_trade_time);
    }

    /**
     * Only records the value; RecyclerView does not update it, so the adapter has to set it on
     * each bind.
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
