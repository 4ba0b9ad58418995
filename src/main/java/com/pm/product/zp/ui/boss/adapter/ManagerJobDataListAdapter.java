/*
 * Shows the poster's own jobs as RecyclerView rows held by ManagerJobItemViewHolder. A job's
 * status decides the color of its name, whether the top, hot and quality markers are shown, and
 * its status label. Each bind wires two callbacks to one optional OnItemEventListener: a row click
 * and a click on the top button. Data is replaced or appended through setData and addData, each
 * followed by a full refresh.
 */
package com.pm.product.zp.ui.boss.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.ui.boss.viewholder.ManagerJobItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理职位列表项 适配器类
 */
public class ManagerJobDataListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    /**
     * Owned by the adapter and mutated in place by setData and addData.
     */
    protected List<JobInfo> mDataList;
    /**
     * Stays null until it is set; both click handlers ignore clicks while it is null.
     */
    protected OnItemEventListener onItemEventListener;

    public ManagerJobDataListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_manager_job_item, parent, false);
        ManagerJobItemViewHolder viewHolder = new ManagerJobItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ManagerJobItemViewHolder viewHolder = (ManagerJobItemViewHolder) holder;
        viewHolder.setItemPosition(position);

        // Declared final so both listeners capture this job.
        final JobInfo dataItem = mDataList.get(position);
        viewHolder.tvJobName.setText(dataItem.getPositionShowName());
        // Only open jobs show the top button and the hot and quality markers; every other status
        // hides all three with GONE, which also resets recycled rows.
        if (dataItem.getStatus() == JobInfo.JOB_STATUS_OPEN_YES) {
            viewHolder.tvJobName.setTextColor(ContextCompat.getColor(mContext, R.color.color666666));
            viewHolder.tvTop.setVisibility(View.VISIBLE);

            viewHolder.tvIsHot.setVisibility(dataItem.getIsHot() == 1 ? View.VISIBLE : View.GONE);
            viewHolder.tvQualityJob.setVisibility(dataItem.isQuality() ? View.VISIBLE : View.GONE);
        } else {
            // Non-open jobs default to grey here. The status chain below may change this: pending
            // stays grey, while failed and closed turn red.
            viewHolder.tvJobName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAAAAAA));
            viewHolder.tvTop.setVisibility(View.GONE);
            viewHolder.tvIsHot.setVisibility(View.GONE);
            viewHolder.tvQualityJob.setVisibility(View.GONE);
        }
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        viewHolder.tvCommunicationCount.setText(String.valueOf(dataItem.getCommunicationCount()));
        viewHolder.tvViewCount.setText(String.valueOf(dataItem.getViewCount()));
        viewHolder.tvShareCount.setText(String.valueOf(dataItem.getShareCount()));
        if (dataItem.getStatus() == JobInfo.JOB_STATUS_OPEN_YES) {
            // Open jobs show no status label, and the empty text clears a label left from a
            // recycled row.
            viewHolder.tvStatus.setText("");
        } else if (dataItem.getStatus() == JobInfo.JOB_STATUS_CHECK_PENDING) {
            viewHolder.tvStatus.setText("待审核");
            viewHolder.tvJobName.setTextColor(ContextCompat.getColor(mContext, R.color.colorAAAAAA));
        } else if (dataItem.getStatus() == JobInfo.JOB_STATUS_CHECK_FAIL) {
            viewHolder.tvStatus.setText("审核失败");
            viewHolder.tvJobName.setTextColor(ContextCompat.getColor(mContext, R.color.colorFD6A6D));
        } else if (dataItem.getStatus() == JobInfo.JOB_STATUS_CLOSED) {
            viewHolder.tvStatus.setText("已关闭");
            viewHolder.tvJobName.setTextColor(ContextCompat.getColor(mContext, R.color.colorFD6A6D));
        }
        //item点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemEventListener != null)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
        //职位置顶
        viewHolder.tvTop.setOnClickListener(new View.OnClickListener() {
            // The listener is attached on every bind, but tvTop is GONE unless the job is open, so
            // onJobTop is reached only from open jobs.
            @Override
            public void onClick(View v) {
                if (onItemEventListener != null)
                    onItemEventListener.onJobTop(dataItem);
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
        // Clearing and then calling addData gives one notification for the whole replacement.
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 添加列表数据
     *
     * @param dataList
     */
    public void addData(List<JobInfo> dataList) {
        mDataList.addAll(dataList);
        // A full refresh rebinds every visible row.
        super.notifyDataSetChanged();
    }

    /**
     * 设置Item事件监听
     *
     * @param onItemEventListener
     */
    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    /**
     * Item事件监听接口类
     */
    public interface OnItemEventListener {
        //Item的点击事件
        void onItemClick(JobInfo currJob);

        //职位置顶点击事件
        void onJobTop(JobInfo currJob);
    }
}
