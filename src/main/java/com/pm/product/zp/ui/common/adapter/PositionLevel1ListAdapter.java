/*
 * Lists top-level positions and tracks a single selected one, drawing its name in a highlight
 * colour and the others in a plain colour, and forwards each tap to an optional listener. The
 * selection lives in two fields: selectBasePosition, the chosen item compared by reference, and
 * currentView, the holder last drawn or tapped as selected, which the next tap un-highlights.
 * setData clears the list and then calls addData, which appends and rebinds everything without
 * touching the selection.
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
import com.pm.product.zp.ui.common.viewholder.PositionLevel1ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PositionLevel1ListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<BasePosition> mDataList;

    public PositionLevel1ListAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * Holder currently painted as selected; set when a selected row is bound or when a row is
     * tapped.
     */
    protected PositionLevel1ItemViewHolder currentView = null;
    protected BasePosition selectBasePosition = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_position_level1_item,parent,false);
        PositionLevel1ItemViewHolder viewHolder = new PositionLevel1ItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PositionLevel1ItemViewHolder viewHolder = (PositionLevel1ItemViewHolder)holder;
        BasePosition dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvPositionName.setText(dataItem.getName());
        // Uses reference equality, so after setData the highlight survives only if the new list
        // holds the very same object. The colour of every row is set here, so a recycled holder
        // never keeps another row's highlight.
        boolean selected = dataItem == selectBasePosition;
        if(selected)
            currentView = viewHolder;
        viewHolder.tvPositionName.setTextColor(ContextCompat.getColor(mContext, selected ? R.color.color1DCB93 : R.color.color333333));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repaints only the previously selected holder instead of rebinding the list; with
                // rows A and B, tapping B after A returns A to the plain colour and highlights B.
                if(null != currentView)
                    currentView.tvPositionName.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
                currentView = viewHolder;
                currentView.tvPositionName.setTextColor(ContextCompat.getColor(mContext, R.color.color1DCB93));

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


    /**
     * Null until a row is tapped or a matching item is bound.
     */
    public BasePosition getSelectBasePosition() {
        return selectBasePosition;
    }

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
