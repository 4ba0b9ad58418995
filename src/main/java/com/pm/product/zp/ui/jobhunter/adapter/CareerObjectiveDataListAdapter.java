/*
 * Shows career objectives in a RecyclerView, one row per CareerObjective with a title line and a
 * salary-and-industry line. Callers fill the list through setData or addData, which trigger a full
 * rebind. Taps go to an optional OnItemEventListener.
 */
package com.pm.product.zp.ui.jobhunter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.CareerObjective;
import com.pm.product.zp.ui.jobhunter.viewholder.CareerObjectiveItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CareerObjectiveDataListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<CareerObjective> mDataList;

    protected OnItemEventListener onItemEventListener;

    public CareerObjectiveDataListAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_manager_career_objective_item, parent, false);
        CareerObjectiveItemViewHolder viewHolder = new CareerObjectiveItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CareerObjectiveItemViewHolder viewHolder = (CareerObjectiveItemViewHolder)holder;
        final CareerObjective dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);

        // The title is the city in brackets, or the literal "[不限] " when the city is blank,
        // followed by the position name; e.g. city "X" and position "P" give "[X] P".
        String name = "";
        if (StringUtils.isNotBlank(dataItem.getCityName())) {
            name = "[" + dataItem.getCityName() + "] ";
        } else {
            name = "[不限] ";
        }
        name += dataItem.getPositionName();
        viewHolder.tvJobName.setText(name);

        // The info line is the salary name and a space, then the industry names joined with "、",
        // or "不限" when the list is empty; e.g. salary "S" with industries "A" and "B" gives "S
        // A、B".
        String info = dataItem.getSalaryName() + " ";
        if (dataItem.getCareerObjectiveIndustryList().size() > 0) {
            for (int i = 0; i < dataItem.getCareerObjectiveIndustryList().size(); i++) {
                if (i > 0) {
                    info += "、";
                }
                info += dataItem.getCareerObjectiveIndustryList().get(i).getIndustryName();
            }
        } else {
            info += "不限";
        }
        viewHolder.tvJobInfo.setText(info);

        // item点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures the item bound here and is replaced on every bind, so a
                // recycled row reports the item it now shows; taps do nothing while no listener is
                // set.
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
     * The list is cleared first so that it holds only the new items, and the single notify in
     * addData covers both the removal and the insert.
     */
    public void setData(List<CareerObjective> data) {
        mDataList.clear();
        addData(data);
    }

    public void addData(List<CareerObjective> data) {
        mDataList.addAll(data);
        // A full data-change notice rebinds every visible row, not only the appended range.
        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener eventListener) {
        this.onItemEventListener = eventListener;
    }

    public interface OnItemEventListener {
        void onItemClick(CareerObjective dataItem);
    }
}
