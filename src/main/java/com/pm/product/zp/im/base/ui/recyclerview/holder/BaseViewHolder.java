/*
 * Wraps a RecyclerView row view and carries the RecyclerViewHolder that binds data to it; that
 * holder stays null until setItemHolder is called, and getContext reads the context from the row
 * view itself.
 */
package com.pm.product.zp.im.base.ui.recyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项的 ViewHolder，持有该项的数据展示者（RecyclerViewHolder）
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private RecyclerViewHolder itemHolder;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public RecyclerViewHolder getItemHolder() {
        return itemHolder;
    }

    public void setItemHolder(RecyclerViewHolder itemHolder) {
        this.itemHolder = itemHolder;
    }
}
