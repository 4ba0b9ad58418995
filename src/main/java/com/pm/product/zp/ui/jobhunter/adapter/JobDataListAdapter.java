/*
 * Shows job postings (JobInfo) as rows of fragment_job_data_item through JobItemViewHolder.
 * setData and addData fill mDataList and redraw the whole list. onBindViewHolder copies fields
 * into the holder and derives the company line, the boss line, a boss-level badge and a distance
 * text. It also loads the boss avatar as a circle with Glide and routes row taps to the optional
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
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.amap.AMapUtils;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.ui.jobhunter.viewholder.JobItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class JobDataListAdapter<T> extends RecyclerView.Adapter {

  protected Context mContext;

  protected List<JobInfo> mDataList;

  protected OnItemEventListener onItemEventListener;

  public JobDataListAdapter(Context mContext) {
    this.mContext = mContext;
    this.mDataList = new ArrayList<>();
  }

  /**
   * Returns the id of the last posting, or 0 for an empty list.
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
    final JobInfo dataItem = this.mDataList.get(position);
    viewHolder.setItemPosition(position);

    // INVISIBLE hides the top marker but keeps its space in the row layout.
    viewHolder.tvTop.setVisibility(View.INVISIBLE);

    // 是否精品职位
    viewHolder.tvQualityJob.setVisibility(dataItem.isQuality() ? View.VISIBLE : View.GONE);

    // 职位名称
    viewHolder.tvJobName.setText(dataItem.getPositionShowName());

    // 公司信息
    String strCompanyInfo = dataItem.getCompanyInfo().getSortName() + " " +
        dataItem.getCompanyInfo().getFinancingStageName();

    // The company line joins the short name and the financing stage with one space, so "Acme" and
    // "Series A" give "Acme Series A". getCompanyInfo is dereferenced twice, so it must be
    // non-null for every posting.
    viewHolder.tvCompanyName.setText(strCompanyInfo);

    // 职位薪资
    viewHolder.tvSalaryName.setText(dataItem.getSalaryName());

    // 工作城市
    viewHolder.tvWorkCity.setText(dataItem.getCityName());

    // 工作经验
    viewHolder.tvExperience.setText(dataItem.getExperienceName());

    // 工作学历
    viewHolder.tvEducation.setText(dataItem.getEducationName());

    // BOSS信息
    String strBossInfo = dataItem.getUserName() + " · " + dataItem.getUserJobTitle();
    // The boss line joins name and job title with " · ", so "Name" and "HR" give "Name · HR".
    viewHolder.tvBossInfo.setText(strBossInfo);

    // Levels 2, 3 and 4 each get their own label and background drawable. Any other value falls to
    // the default bronze label, which ensures a recycled holder never keeps the previous row's
    // badge.
    if (dataItem.getBossLevel() == BaseConstant.LEVEL_BOSS_2) {
      // 黄金
      viewHolder.tvBossLevel.setText("黄金专列");
      viewHolder.tvBossLevel.setBackgroundResource(R.drawable.bg_radius4_ffce52);
    }
    else if (dataItem.getBossLevel() == BaseConstant.LEVEL_BOSS_3) {
      // 钻石
      viewHolder.tvBossLevel.setText("钻石专列");
      viewHolder.tvBossLevel.setBackgroundResource(R.drawable.bg_radius4_a687dc);
    }
    else if (dataItem.getBossLevel() == BaseConstant.LEVEL_BOSS_4) {
      // 职场
      viewHolder.tvBossLevel.setText("职场专列");
      viewHolder.tvBossLevel.setBackgroundResource(R.drawable.bg_radius4_1dcb93);
    }
    else {
      // 青铜（默认）
      viewHolder.tvBossLevel.setText("青铜专列");
      viewHolder.tvBossLevel.setBackgroundResource(R.drawable.bg_radius4_9dd2f9);
    }

    // 工作地址
    long distance = AMapUtils.getDistance(dataItem.getAddressLng(),
        dataItem.getAddressLat());
    // The distance comes from AMapUtils.getDistance, called with longitude first and latitude
    // second, and StringUtils.getDistanceShow turns it into display text.
    String strDistance = StringUtils.getDistanceShow(distance);
    viewHolder.tvAddress.setText(strDistance);

    // 用户头像
    Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getUserAvatar()))
        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar)
        .transform(new FitCenter(this.mContext), new GlideCircleTransform(this.mContext))
        .crossFade().into(viewHolder.ivBossAvatar);

    // item 点击事件
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read at click time, and the item passed is the one captured when this
        // row was bound.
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

  public void setData(List<JobInfo> dataList) {
    this.mDataList.clear();
    this.addData(dataList);
  }

  public void addData(List<JobInfo> dataList) {
    // A null list is skipped, but the notification still runs, so setData(null) leaves the list
    // empty and redraws it.
    if (dataList != null) {
      this.mDataList.addAll(dataList);
    }

    super.notifyDataSetChanged();
  }

  public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
    this.onItemEventListener = onItemEventListener;
  }

  public interface OnItemEventListener {

    void onItemClick(JobInfo jobInfo);
  }
}
