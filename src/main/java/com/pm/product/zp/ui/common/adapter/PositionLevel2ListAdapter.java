/*
 * Lists second-level positions with one highlighted row, defaulting to the first, and reports taps
 * to an optional listener. onBindViewHolder both paints the rows and, when nothing is chosen yet,
 * adopts row 0 as the selection, while a click repaints the old and new holders directly through
 * currentView. addData clears the selection before rebinding, so any data change, through setData
 * or addData, moves the highlight back to row 0. getSelectBasePosition therefore returns row 0's
 * item once that row has been bound, or the tapped item after a click.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.ui.common.viewholder.PositionLevel2ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PositionLevel2ListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<BasePosition> mDataList;

    public PositionLevel2ListAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * Holder painted as selected, kept so the next click can repaint it without a rebind.
     */
    protected PositionLevel2ItemViewHolder currentView = null;
    protected BasePosition selectBasePosition = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_position_level2_item,parent,false);
        PositionLevel2ItemViewHolder viewHolder = new PositionLevel2ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PositionLevel2ItemViewHolder viewHolder = (PositionLevel2ItemViewHolder)holder;
        BasePosition dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvPositionName.setText(dataItem.getName());
        // The selected row is drawn selected on each bind (row 0 when nothing is selected yet),
        // and every other row is drawn unselected. After a full refresh, the selection is therefore back on row 0.
        boolean selected = null == selectBasePosition ? position == 0 : dataItem == selectBasePosition;
        if(selected){
            viewHolder.tvPositionName.setTextColor(ContextCompat.getColor(mContext, R.color.color1DCB93));
            currentView = viewHolder;
            // Storing row 0's item makes it the real selection, so later binds compare by
            // reference instead of by position; with [A, B, C], binding row 0 stores A, and
            // scrolling back later still highlights only A.
            selectBasePosition = dataItem;
        }
        else{
            viewHolder.tvPositionName.setTextColor(ContextCompat.getColor(mContext, R.color.color676767));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the old row to the same unselected colour that binding uses for unselected
                // rows.
                if(null != currentView)
                    currentView.tvPositionName.setTextColor(ContextCompat.getColor(mContext, R.color.color676767));
                currentView = viewHolder;
                currentView.tvPositionName.setTextColor(ContextCompat.getColor(mContext, R.color.color1DCB93));

                // Tapping C in [A, B, C] repaints A's holder in the unselected colour, paints C in
                // the selected colour and stores C for getSelectBasePosition.
                selectBasePosition = dataItem;
                if(null != onItemEventListener)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public BasePosition getSelectBasePosition() {
        return selectBasePosition;
    }

    public void setData(List<BasePosition> dataList){
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<BasePosition> dataList){
        mDataList.addAll(dataList);
        // The selection is cleared here, not only in setData, so appending rows also moves the
        // selection back to row 0.
        selectBasePosition = null;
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
