/*
 * Lists third-level positions, showing only each name, and hands the tapped position to an
 * optional listener; unlike the level-one and level-two lists, it keeps no selection. Rows enter
 * through setData, which clears the list and calls addData, or through addData, which appends and
 * triggers a full rebind. getItemCount reads the same list that binding indexes.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.ui.common.viewholder.PositionLevel3ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PositionLevel3ListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<BasePosition> mDataList;

    public PositionLevel3ListAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_position_level3_item,parent,false);
        PositionLevel3ItemViewHolder viewHolder = new PositionLevel3ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PositionLevel3ItemViewHolder viewHolder = (PositionLevel3ItemViewHolder)holder;
        BasePosition dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvPositionName.setText(dataItem.getName());
        // A new listener is attached on each bind and captures this row's position object, so a
        // recycled holder reports what it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener, taps are ignored.
                if(null != onItemEventListener)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the rows; clearing first leaves the notify in addData as the only refresh.
     */
    public void setData(List<BasePosition> dataList){
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<BasePosition> dataList){
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    //region > item事件
    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener){
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener{
        void onItemClick(BasePosition dataItem);
    }
    //endregion
}
