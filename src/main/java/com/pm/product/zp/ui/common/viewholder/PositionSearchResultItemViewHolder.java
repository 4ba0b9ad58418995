/*
 * Caches the two text views of a position search-result row, the position name and its parent's
 * name, and keeps a position number the adapter sets and reads back.
 */
package com.pm.product.zp.ui.common.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class PositionSearchResultItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    /**
     * This field hides the inherited itemView but holds the same view passed to super.
     */
    public View itemView;
    public PmTextView tvPositionName;
    public PmTextView tvPositionParentName;



    public PositionSearchResultItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        tvPositionName = (PmTextView) itemView.findViewById(R.id.tv_position_name);
        // A lookup returns null if the row layout lacks that id, so the layout needs both ids.
        tvPositionParentName = (PmTextView) itemView.findViewById(R.id.tv_position_parent_name);
    }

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
