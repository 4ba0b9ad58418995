/*
 * Shows communication records as job cards in a RecyclerView, reusing the job item layout and
 * JobItemViewHolder. Each bound row shows the position, company and financing stage, salary, city,
 * experience, education, and the boss's name and title. It also shows a distance text built from
 * the job coordinates and the boss avatar, loaded by Glide as a circle. setData and addData fill
 * the list and trigger a full rebind. getLastDataId exposes the id of the final record, and taps
 * go to an optional OnItemEventListener.
 */
package com.pm.product.zp.ui.jobhunter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.amap.AMapUtils;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.ui.jobhunter.viewholder.JobItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommunicationJobDataListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<CommunicationRecord> mDataList;

    protected OnItemEventListener onItemEventListener;

    public CommunicationJobDataListAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns the id of the last record in list order, or 0 when the list is empty.
     */
    public long getLastDataId() {
        long id = 0;
        if (mDataList.size() > 0) {
            id = mDataList.get(mDataList.size() - 1).getId();
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_job_data_item, parent, false);
        JobItemViewHolder viewHolder = new JobItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final JobItemViewHolder viewHolder = (JobItemViewHolder)holder;
        final CommunicationRecord dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);

        // This view is hidden on every bind, so the top marker in the shared job layout never
        // shows in this list, even on recycled holders.
        viewHolder.tvTop.setVisibility(View.GONE);
        viewHolder.tvJobName.setText(dataItem.getJobPositionName());
        viewHolder.tvCompanyName.setText(dataItem.getJobCompanyName() + " " + dataItem.getJobFinancingStageName());
        viewHolder.tvSalaryName.setText(dataItem.getJobSalaryName());
        viewHolder.tvWorkCity.setText(dataItem.getJobCityName());
        viewHolder.tvExperience.setText(dataItem.getJobExperienceName());
        viewHolder.tvEducation.setText(dataItem.getJobEducationName());

        viewHolder.tvBossInfo.setText(dataItem.getBossName() + " · " + dataItem.getBossJobTitle());
        // Longitude and latitude go to AMapUtils.getDistance, and StringUtils.getDistanceShow
        // turns that result into the displayed text.
        viewHolder.tvAddress.setText(StringUtils.getDistanceShow(AMapUtils.getDistance(dataItem.getJobAddressLng(), dataItem.getJobAddressLat())));
        // 头像
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getBossAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new FitCenter(mContext), new GlideCircleTransform(mContext))
                .crossFade()
                .into(viewHolder.ivBossAvatar);

        // item点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured record is the one bound in this pass, because each bind replaces
                // the listener; taps are ignored until setOnItemEventListener supplies a listener.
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

    public void setData(List<CommunicationRecord> data) {
        // The list is cleared before delegating so that it ends up holding only the given records;
        // the notify inside addData covers the clear as well.
        mDataList.clear();
        addData(data);
    }

    public void addData(List<CommunicationRecord> data) {
        // Null input adds nothing but still notifies, so setData(null) leaves an empty list on
        // screen.
        if (data != null) {
            mDataList.addAll(data);
        }
        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener eventListener) {
        this.onItemEventListener = eventListener;
    }

    public interface OnItemEventListener {
        void onItemClick(CommunicationRecord dataItem);
    }
}
