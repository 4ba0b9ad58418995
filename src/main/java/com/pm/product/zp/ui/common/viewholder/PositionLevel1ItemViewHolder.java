/*
 * Holds a top-level position list row, looking up tv_position_name inside the row layout, plus a
 * position number the adapter stores and reads back.
 */
package com.pm.product.zp.ui.common.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class PositionLevel1ItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    public View itemView;
    public PmTextView tvPositionName;



    public PositionLevel1ItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        // Unlike the level-2 and level-3 holders, the name view is a child found by id rather than
        // the root itself.
        tvPositionName = (PmTextView) itemView.findViewById(R.id.tv_position_name);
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
