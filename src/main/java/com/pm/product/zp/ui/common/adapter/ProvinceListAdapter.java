/*
 * Shows a list of BaseCity rows in a RecyclerView, keeps at most one row drawn in the selected
 * style and reports taps to an OnItemEventListener. Data enters through setData or addData, and
 * each ends in a full rebind. onBindViewHolder styles a row as selected when its position equals
 * mDefaultIndex, while the click handler restyles holders directly and moves mDefaultIndex.
 * currentView and mDefaultIndex are shared by binding and clicks, so the old selection can be
 * reset without a rebind.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.ui.common.viewholder.CityItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份
 */
public class ProvinceListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<BaseCity> mDataList;

    public ProvinceListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Holder currently drawn in the selected style, or null when no bound holder carries it;
     * binding and clicks both reset it to the plain style before the selection moves.
     */
    protected CityItemViewHolder currentView = null;
    /**
     * Position highlighted when it is bound. setData resets it to 0 and a click moves it to the tapped row.
     */
    protected int mDefaultIndex = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_province_item, parent, false);
        CityItemViewHolder viewHolder = new CityItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CityItemViewHolder viewHolder = (CityItemViewHolder) holder;
        final BaseCity dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvCityName.setText(dataItem.getName());
        // Any other holder still drawn as selected is reset first, so after a rebind only the
        // holder at mDefaultIndex keeps the highlight.
        if (position == mDefaultIndex) {
            if (currentView != null) {
                currentView.tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.color666666));
                currentView.tvCityName.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
                currentView.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            currentView = viewHolder;
            currentView.tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.color1DCB93));
            currentView.tvCityName.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_28)));
            currentView.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF8F9FA));
        } else {
            // Holders are recycled, so this holder may have shown the selected row before being
            // rebound elsewhere. Example: select row 0, then scroll until its holder is reused for
            // row 12; row 12 binds here, currentView becomes null and the holder gets the plain
            // style, so a later tap does not restyle row 12 as the old selection.
            if (currentView == viewHolder) {
                currentView = null;
            }
            viewHolder.tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.color666666));
            viewHolder.tvCityName.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        // The listener is replaced on every bind, so dataItem is always the item most recently
        // bound to this holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentView != null) {
                    currentView.tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.color666666));
                    currentView.tvCityName.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
                    currentView.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
                currentView = viewHolder;
                // With rows 0 to 5 and row 0 selected, tapping row 3 resets row 0's holder, sets
                // mDefaultIndex to 3 and highlights row 3 without any rebind.
                mDefaultIndex = viewHolder.getAdapterPosition();
                currentView.tvCityName.setTextColor(ContextCompat.getColor(mContext, R.color.color1DCB93));
                currentView.tvCityName.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_28)));
                currentView.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorF8F9FA));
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

    public void setData(List<BaseCity> dataList) {
        // The selection goes back to the first row whenever the list is replaced; addData alone
        // keeps the current index.
        mDefaultIndex = 0;
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<BaseCity> dataList) {
        mDataList.addAll(dataList);
        // A full refresh rebinds every visible row, which reapplies the selected style from
        // mDefaultIndex.
        super.notifyDataSetChanged();
    }

    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener {
        void onItemClick(BaseCity dataItem);
    }
}
