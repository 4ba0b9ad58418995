/*
 * Shows the jobs the user has sent a CV to (SendCVJobRecord). It reuses the job row layout and
 * JobItemViewHolder, but reads the job and boss fields stored directly on each record. mDataList
 * is filled by setData or addData with a full redraw. Binding builds the company and boss lines,
 * computes a distance text and loads the boss avatar as a circle, and row taps go to the optional
 * OnItemEventListener.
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
import com.pm.product.zp.model.SendCVJobRecord;
import com.pm.product.zp.ui.jobhunter.viewholder.JobItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SendCVJobDataListAdapter<T> extends RecyclerView.Adapter {

  protected Context mContext;

  protected List<SendCVJobRecord> mDataList;

  protected OnItemEventListener onItemEventListener;

  public SendCVJobDataListAdapter(Context mContext) {
    this.mContext = mContext;
    this.mDataList = new ArrayList<>();
  }

  /**
   * Returns the id of the last record, or 0 when the list is empty.
   */
  public long getLastDataId() {
    long lastDataId = 0;
    if (this.mDataList.size() > 0) {
      lastDataId = this.mDataList.get(this.mDataList.size() - 1)
          .getId();
    }

    return lastDataId;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View contentView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.fragment_job_data_item, parent, false);

    JobItemViewHolder viewHolder = new JobItemViewHolder(contentView);

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final JobItemViewHolder viewHolder = (JobItemViewHolder) holder;
    final SendCVJobRecord dataItem = this.mDataList.get(position);
    viewHolder.setItemPosition(position);

    // GONE removes the top marker together with its space, unlike the INVISIBLE used in the job
    // list's rows.
    viewHolder.tvTop.setVisibility(View.GONE);

    // 职位名称
    viewHolder.tvJobName.setText(dataItem.getJobPositionName());

    // 公司信息
    String strCompanyInfo = dataItem.getJobCompanyName() + " " +
        dataItem.getJobFinancingStageName();

    // Company name and financing stage are joined by one space, so "Acme" and "Series B" give
    // "Acme Series B".
    viewHolder.tvCompanyName.setText(strCompanyInfo);

    // 职位薪资
    viewHolder.tvSalaryName.setText(dataItem.getJobSalaryName());

    // 工作城市
    viewHolder.tvWorkCity.setText(dataItem.getJobCityName());

    // 工作经验
    viewHolder.tvExperience.setText(dataItem.getJobExperienceName());

    // 工作学历
    viewHolder.tvEducation.setText(dataItem.getJobEducationName());

    // BOSS信息
    String strBossInfo = dataItem.getBossName() + " · " + dataItem.getBossJobTitle();
    // Boss name and job title are joined with " · ", in the same format as the job list.
    viewHolder.tvBossInfo.setText(strBossInfo);

    // 工作地址
    long distance = AMapUtils.getDistance(dataItem.getJobAddressLng(),
        dataItem.getJobAddressLat());
    // getDistance takes the job's longitude and then its latitude, and getDistanceShow formats the
    // result for the address field.
    String strDistance = StringUtils.getDistanceShow(distance);
    viewHolder.tvAddress.setText(strDistance);

    // 用户头像
    Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getBossAvatar()))
        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar)
        .transform(new FitCenter(this.mContext), new GlideCircleTransform(this.mContext))
        .crossFade().into(viewHolder.ivBossAvatar);

    // item 点击事件
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is checked at click time, so taps before setOnItemEventListener is called
        // are ignored.
        if (onItemEventListener != null) {
          onItemEventListener.onItemClick(dataItem);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return this.mDataList.size();
  }

  public void setData(List<SendCVJobRecord> dataList) {
    this.mDataList.clear();
    this.addData(dataList);
  }

  public void addData(List<SendCVJobRecord> dataList) {
    // A null list is skipped, but the notification below still runs, so setData(null) leaves an
    // empty, redrawn list.
    if (dataList != null) {
      this.mDataList.addAll(dataList);
    }

    // Redraws every row, not only the appended ones, so rows bound earlier are refreshed too.
    super.notifyDataSetChanged();
  }

  public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
    this.onItemEventListener = onItemEventListener;
  }

  public interface OnItemEventListener {

    void onItemClick(SendCVJobRecord sendCVJobRecord);
  }
}
