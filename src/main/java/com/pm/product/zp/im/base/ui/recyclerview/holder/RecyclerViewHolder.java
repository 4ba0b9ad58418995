package com.pm.product.zp.im.base.ui.recyclerview.holder;

/**
 * 一个列表项的数据展示者：每个列表项视图一个实例，由 convert 绑定数据
 *
 * @param <T> 所属适配器
 * @param <V> 列表项的 ViewHolder
 * @param <K> 数据类型
 */
public abstract class RecyclerViewHolder<T, V extends BaseViewHolder, K> {

    protected final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K data, int position, boolean isScrolling);
}
