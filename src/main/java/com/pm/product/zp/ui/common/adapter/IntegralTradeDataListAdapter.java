/*
 * Lists points trade records, one row per record with balance and remark, a signed amount and a
 * formatted time, and passes a tapped record to an optional listener. Data enters through setData,
 * which clears the list then calls addData, or through addData alone, which appends and triggers a
 * full rebind. getLastDataId reads the id of the final record held, so after an append it reflects
 * the last record appended.
 */
package com.pm.product.zp.ui.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.IntegralTradeRecord;
import com.pm.product.zp.ui.common.viewholder.IntegralTradeDataItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class IntegralTradeDataListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<IntegralTradeRecord> mDataList;

    public IntegralTradeDataListAdapter(Context context){
        this.mContext = context;
        this.mDataList = new ArrayList<>();
    }

    /**
     * Returns the id of the last record held, or 0 when the list is empty; with records of ids 5,
     * 4, 3 it returns 3.
     */
    public long getLastDataId(){
        long result = 0;
        if(mDataList.size() > 0)
            result = mDataList.get(mDataList.size()-1).getId();
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_integral_record_item,parent,false);
        IntegralTradeDataItemViewHolder viewHolder = new IntegralTradeDataItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IntegralTradeDataItemViewHolder viewHolder = (IntegralTradeDataItemViewHolder)holder;
        IntegralTradeRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        // Joins the balance and the remark with a middle dot after a fixed label, so balance 120
        // and remark "sign-in" show as the label followed by "120 · sign-in".
        viewHolder.tvTradeInfo.setText("剩余"+dataItem.getBalance()+" · "+dataItem.getRemark());
        // follow type 0 is a deduction
        String tradeValue = dataItem.getFollowType() == 0 ? "-":"+";
        // Any follow type other than 0 gets "+", so a value of 50 shows as "-50" for type 0 and
        // "+50" for any other type.
        tradeValue += dataItem.getVal();
        viewHolder.tvTradeValue.setText(tradeValue);
        viewHolder.tvTradeTime.setText(StringUtils.getDateString(dataItem.getCreateTime()));

        // The listener closes over this row's record, so a recycled holder reports the record it
        // currently shows.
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

    /**
     * Clearing happens before addData, so the single notifyDataSetChanged there covers both the
     * removal and the new rows.
     */
    public void setData(List<IntegralTradeRecord> dataList){
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<IntegralTradeRecord> dataList){
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    //region > item事件
    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener){
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener{
        void onItemClick(IntegralTradeRecord dataItem);
    }
    //endregion
}
