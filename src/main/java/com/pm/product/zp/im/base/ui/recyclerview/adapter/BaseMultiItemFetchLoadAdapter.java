/*
 * Base RecyclerView adapter for a list that grows upward, such as chat history. Subclasses map
 * each item to a view type, layout and RecyclerViewHolder, which BaseViewHolder carries and uses
 * to convert the item on bind. Binding position 0 asks the listener for older items once; the
 * caller then passes them to fetchMoreComplete, which prepends them and re-arms or disables
 * further requests.
 */
package com.pm.product.zp.im.base.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.im.base.ui.recyclerview.holder.BaseViewHolder;
import com.pm.product.zp.im.base.ui.recyclerview.holder.RecyclerViewHolder;

import java.util.List;

/**
 * 多类型列表适配器：每种类型一个 RecyclerViewHolder；列表滚到顶部时向上加载更早的数据（fetch more）
 */
public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView recyclerView;
    /**
     * The adapter works on the caller's list itself, so changes made elsewhere need a matching
     * notify call.
     */
    protected final List<T> data;

    private RequestFetchMoreListener fetchMoreListener;
    /**
     * fetching blocks repeat requests while one is pending; fetchMoreEnable stays off once a
     * completion reports hasMore as false.
     */
    private boolean fetchMoreEnable = true;
    private boolean fetching = false;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
    }

    public List<T> getData() {
        return data;
    }

    /** 列表项的布局 */
    protected abstract int getLayoutId(int viewType);

    /** 数据对应的类型 */
    protected abstract int getViewType(T item);

    /** 类型对应的数据展示者 */
    protected abstract RecyclerViewHolder createItemHolder(int viewType);

    @Override
    public int getItemViewType(int position) {
        return getViewType(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setItemHolder(createItemHolder(viewType));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.getItemHolder().convert(holder, data.get(position), position, false);
        // 显示到第一条时加载更早的数据
        if (position == 0 && fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            // The listener runs from a posted Runnable after the current bind pass, since changing
            // adapter data while the RecyclerView is laying out is not allowed.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fetchMoreListener.onFetchMoreRequested();
                }
            });
        }
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
    }

    /**
     * 更早的数据加载完成：加到列表头部；hasMore 为 false 时不再加载
     */
    public void fetchMoreComplete(List<T> older, boolean hasMore) {
        // Clearing fetching here is what permits the next request; if this is never called, no
        // further fetch is made.
        fetching = false;
        fetchMoreEnable = hasMore;
        if (!older.isEmpty()) {
            data.addAll(0, older);
            // Inserting at 0 keeps the existing rows' views: with three older items the previous
            // first item moves to position 3. An empty list triggers no notification.
            notifyItemRangeInserted(0, older.size());
        }
    }
}
