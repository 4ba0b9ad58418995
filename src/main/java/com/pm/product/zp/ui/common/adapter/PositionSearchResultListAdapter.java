/*
 * Shows position search results, each with the search term highlighted in its name and its parent
 * name below, and passes the tapped position to an optional listener. setData stores the search
 * term together with the results, and every bind reads that term, so the results and the term
 * change together. addData appends under the term already stored and rebinds everything.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.ui.common.viewholder.PositionSearchResultItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PositionSearchResultListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<BasePosition> mDataList;

    public PositionSearchResultListAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * Term highlighted in each bound name; only setData sets it.
     */
    protected String mSearchKey;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_select_position_search_item,parent,false);
        PositionSearchResultItemViewHolder viewHolder = new PositionSearchResultItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PositionSearchResultItemViewHolder viewHolder = (PositionSearchResultItemViewHolder)holder;
        BasePosition dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        // highlight the search key inside the position name
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            viewHolder.tvPositionName.setText(Html.fromHtml(dataItem.getName().replace(mSearchKey,"<font color='#1DCB93'>"+mSearchKey+"</font>"),Html.FROM_HTML_MODE_COMPACT));
        } else {
            viewHolder.tvPositionName.setText(Html.fromHtml(dataItem.getName().replace(mSearchKey,"<font color='#1DCB93'>"+mSearchKey+"</font>")));
        }
        viewHolder.tvPositionParentName.setText(dataItem.getParentName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onItemEventListener)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<BasePosition> dataList, String searchKey){
        mDataList.clear();
        // The term is stored before addData, so the rebind triggered there already highlights the
        // new term.
        this.mSearchKey = searchKey;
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
