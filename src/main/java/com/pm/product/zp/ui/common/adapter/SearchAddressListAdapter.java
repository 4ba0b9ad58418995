/*
 * Lists AMap search Tip results by name and hands the tapped Tip to an OnItemEventListener.
 * setData replaces the list and addData appends to it, and both end in a full refresh. The adapter
 * keeps no selection state.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.services.help.Tip;
import com.pm.product.zp.R;
import com.pm.product.zp.ui.common.viewholder.SearchAddressItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<Tip> mDataList;

    public SearchAddressListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_address_item, parent, false);
        SearchAddressItemViewHolder viewHolder = new SearchAddressItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        SearchAddressItemViewHolder viewHolder = (SearchAddressItemViewHolder) holder;
        final Tip dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvAddress.setText(dataItem.getName());
        // A new listener is set on each bind, so a recycled holder reports the Tip for its current
        // position. Taps do nothing until setOnItemEventListener has been called.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEventListener != null) {
                    onItemEventListener.onItemClick(dataItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clearing and then calling addData lets replacing and appending share one refresh path.
     */
    public void setData(List<Tip> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<Tip> dataList) {
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    /**
     * Called for a tapped row with the Tip object held in the list.
     */
    public interface OnItemEventListener {
        void onItemClick(Tip tip);
    }
}
