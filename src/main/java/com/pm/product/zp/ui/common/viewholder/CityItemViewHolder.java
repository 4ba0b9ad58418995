/*
 * Holds a city-list row for a RecyclerView, where the row's root view is itself the name
 * PmTextView, plus a position number the adapter stores and reads back.
 */
package com.pm.product.zp.ui.common.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.base.ui.widgets.PmTextView;

public class CityItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    public View itemView;
    public PmTextView tvCityName;



    public CityItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        // The root is cast directly, so the inflated row must be a PmTextView, or construction
        // throws ClassCastException.
        tvCityName = (PmTextView) itemView;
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
