/*
 * Shows a list of BaseCity entries as rows holding each city name, and reports a tapped row's city
 * to one optional listener. Callers fill it through setData, which clears the list and then calls
 * addData; addData appends and asks RecyclerView for a full rebind, so setData replaces the rows
 * and addData extends them. onBindViewHolder indexes the same list that getItemCount measures, and
 * both mutators go through addData, so the count and the bound rows stay in step.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.ui.common.viewholder.CityItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<BaseCity> mDataList;

    public CityListAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_city_item,parent,false);
        CityItemViewHolder viewHolder = new CityItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityItemViewHolder viewHolder = (CityItemViewHolder)holder;
        // Each bind attaches a fresh click listener that closes over this row's city, so a
        // recycled holder reports the city it now shows, not one it showed earlier.
        BaseCity dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvCityName.setText(dataItem.getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, a tap does nothing.
                if(null != onItemEventListener)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<BaseCity> dataList){
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<BaseCity> dataList){
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    //region > item事件
    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener){
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener{
        void onItemClick(BaseCity dataItem);
    }
    //endregion
}
