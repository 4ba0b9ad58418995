/*
 * Lets the user pick at most one job from a RecyclerView list, with a radio button in each row
 * held by SearchByJobItemViewHolder. The choice is kept in two fields that the click and check
 * handlers update together. selectJob holds the chosen record, and jobs are compared by id.
 * selectItemView holds the holder currently showing that record, if one is on screen.
 * onBindViewHolder restores each row's checked state from selectJob, and getSelectJob returns the
 * choice.
 */
package com.pm.product.zp.ui.boss.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.pm.product.zp.R;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.ui.boss.viewholder.SearchByJobItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位信息 列表适配器
 */
public class SearchByJobDataListAdapter<T> extends RecyclerView.Adapter {

    protected Context mContext;
    protected List<JobInfo> mDataList;

    /**
     * Keeping the record rather than a position lets the choice survive scrolling and recycling;
     * it is also kept across setData.
     */
    protected JobInfo selectJob = null;
    /**
     * This is non-null only while selectJob is non-null and its row is bound, which lets the old
     * row be unchecked directly when another job is picked.
     */
    protected SearchByJobItemViewHolder selectItemView = null;

    public SearchByJobDataListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_search_job_hunter_career_objective_item, parent, false);
        SearchByJobItemViewHolder viewHolder = new SearchByJobItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchByJobItemViewHolder viewHolder = (SearchByJobItemViewHolder) holder;
        viewHolder.setItemPosition(position);
        // Declared final so both handlers capture this job.
        final JobInfo dataItem = mDataList.get(position);
        viewHolder.tvJobName.setText(dataItem.getPositionShowName());
        viewHolder.tvEducation.setText(dataItem.getEducationName());
        viewHolder.tvExperience.setText(dataItem.getExperienceName());
        viewHolder.tvSalaryName.setText(dataItem.getSalaryName());
        viewHolder.tvWorkCity.setText(dataItem.getCityName());
        //复位选中状态
        viewHolder.rbSelect.setOnCheckedChangeListener(null);
        // Comparing ids means a reloaded list holding new JobInfo objects with the same id still
        // shows the chosen job as checked.
        boolean selected = selectJob != null && selectJob.getId() == dataItem.getId();
        viewHolder.rbSelect.setChecked(selected);
        if (selected) {
            // The branch below covers a holder that showed the chosen job but is now rebound to
            // another; only the holder reference is dropped, and selectJob stays.
            selectItemView = viewHolder;
        } else if (selectItemView == viewHolder) {
            // 该行已显示别的职位，选中的职位不在屏幕上
            selectItemView = null;
        }
        //添加选中状态选择事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks selectJob without a null test, which relies on selectItemView being
                // set only together with selectJob. Unchecking the old row also runs that row's
                // own check handler, which clears both fields first.
                if (selectItemView != null && selectJob.getId() != dataItem.getId()) {
                    selectItemView.rbSelect.setChecked(false);
                    selectItemView = null;
                    selectJob = null;
                }
                // Toggling fires the check handler below, which already updates the selection;
                // clicking a checked row unchecks it, and that handler then clears both fields.
                viewHolder.rbSelect.setChecked(!viewHolder.rbSelect.isChecked());
                if (viewHolder.rbSelect.isChecked()) {
                    selectItemView = viewHolder;
                    selectJob = dataItem;
                }
            }
        });
        // Handles taps made directly on the radio button by the same rules, and also runs on
        // setChecked calls from the row click handler.
        viewHolder.rbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (selectItemView != null && selectJob.getId() != dataItem.getId()) {
                    selectItemView.rbSelect.setChecked(false);
                    selectItemView = null;
                    selectJob = null;
                }
                // A checked row becomes the choice. An unchecked row clears the choice only if it
                // was the row holding it.
                if (viewHolder.rbSelect.isChecked()) {
                    selectItemView = viewHolder;
                    selectJob = dataItem;
                } else if (selectItemView == viewHolder) {
                    // 取消选中：不再保留该职位
                    selectItemView = null;
                    // Clearing selectJob here is what makes getSelectJob return null after the
                    // user unchecks the chosen row.
                    selectJob = null;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 设置列表数据
     *
     * @param dataList
     */
    public void setData(List<JobInfo> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 添加列表数据
     *
     * @param dataList
     */
    public void addData(List<JobInfo> dataList) {
        // A null list is treated as empty, so setData(null) just clears the rows; the selection
        // fields are not reset here.
        if (dataList != null)
            mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }

    /**
     * 返回用户选择的Job信息，没有选择则返回null
     */
    public JobInfo getSelectJob() {
        // The choice is kept by id across setData, so this can return a job that is no longer in
        // mDataList.
        return selectJob;
    }
}
