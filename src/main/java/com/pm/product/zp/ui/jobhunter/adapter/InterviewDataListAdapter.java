/*
 * Shows a job hunter's interview invitations in a RecyclerView, with one row per
 * InvitedInterviewRecord held in mDataList. The caller fills the list through setData or addData,
 * and each of these ends in a full notifyDataSetChanged. RecyclerView then calls
 * onCreateViewHolder to inflate rows and onBindViewHolder to fill them from the record at each
 * position. replace swaps in an updated record matched by id. A tap on a row is forwarded with its
 * bound record to the optional OnItemEventListener.
 */
package com.pm.product.zp.ui.jobhunter.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.jobhunter.viewholder.InterviewItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InterviewDataListAdapter<T> extends RecyclerView.Adapter {

  protected Context mContext;

  /**
   * Backing list, created empty in the constructor and never reassigned, so setData clears it
   * instead of replacing it.
   */
  protected List<InvitedInterviewRecord> mDataList;

  protected OnItemEventListener onItemEventListener;

  public InterviewDataListAdapter(Context mContext) {
    this.mContext = mContext;
    this.mDataList = new ArrayList<>();
  }

  /**
   * Returns the id of the last record, or 0 when the list is empty; with records of ids 5, 9 and
   * 12 it returns 12.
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
        .inflate(R.layout.layout_job_hunter_interview_item, parent, false);

    InterviewItemViewHolder viewHolder = new InterviewItemViewHolder(contentView);

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final InterviewItemViewHolder viewHolder = (InterviewItemViewHolder) holder;
    final InvitedInterviewRecord dataItem = this.mDataList.get(position);
    viewHolder.setItemPosition(position);

    // 公司名称
    viewHolder.tvCompanyName.setText(dataItem.getCompanyName());

    // 公司职位
    viewHolder.tvInterviewJob.setText(dataItem.getPositionName());

    // 职位薪资
    viewHolder.tvInterviewJobSalary.setText(dataItem.getSalaryName());

    // 面试状态
    viewHolder.tvInterviewStatus.setText(dataItem.getStatusName());
    // Cancelled, done, rejected and withdrawn interviews get colorAAAAAA, new ones get
    // colorFFC444, and every other status falls through to color1DCB93. Each branch sets a colour
    // because a recycled holder still carries the colour of the row it showed before.
    if (dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL ||
        dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_DONE ||
        dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_REJECT ||
        dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW) {
      viewHolder.tvInterviewStatus.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorAAAAAA));
    }
    else if (dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_NEW) {
      viewHolder.tvInterviewStatus.setTextColor(ContextCompat.getColor(this.mContext, R.color.colorFFC444));
    }
    else {
      viewHolder.tvInterviewStatus.setTextColor(ContextCompat.getColor(this.mContext, R.color.color1DCB93));
    }

    // 面试时间
    String strInterviewTime = StringUtils.getFormatTimeString(
        dataItem.getInterviewTime(), "yyyy-MM-dd HH:mm");
    viewHolder.tvInterviewTime.setText(strInterviewTime);

    // A blank remark hides the view with GONE so it takes no space. Both branches set visibility,
    // because holders are reused between rows.
    if (StringUtils.isNotBlank(dataItem.getUserRemark())) {
      viewHolder.tvInterviewRemark.setVisibility(View.VISIBLE);
      viewHolder.tvInterviewRemark.setText(dataItem.getUserRemark());
    }
    else {
      viewHolder.tvInterviewRemark.setVisibility(View.GONE);
    }

    // The divider is hidden only on the last row: with 3 records, position 2 hides it and
    // positions 0 and 1 show it. addData redraws every row, so the old last row is bound again and
    // gets its divider back.
    if (this.mDataList.size() - 1 == position) {
      viewHolder.vLine.setVisibility(View.GONE);
    }
    else {
      viewHolder.vLine.setVisibility(View.VISIBLE);
    }

    // 公司LOGO
    Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getCompanyLogo()))
        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar)
        .transform(new FitCenter(this.mContext), new GlideCircleTransform(this.mContext))
        .crossFade().into(viewHolder.ivCompanyLogo);

    // 用户头像
    Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getUserAvatar()))
        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar)
        .transform(new FitCenter(this.mContext), new GlideCircleTransform(this.mContext))
        .crossFade().into(viewHolder.ivUserAvatar);

    // item 点击事件
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener is read when the click happens, so a listener set after binding still
        // receives taps. With no listener set, taps are ignored.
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

  /**
   * Clears the list and reuses addData, so a single notifyDataSetChanged covers both the removal
   * and the insertion.
   */
  public void setData(List<InvitedInterviewRecord> dataList) {
    this.mDataList.clear();
    this.addData(dataList);
  }

  public void addData(List<InvitedInterviewRecord> dataList) {
    this.mDataList.addAll(dataList);

    super.notifyDataSetChanged();
  }

  // 替换更新指定数据
  public void replace(InvitedInterviewRecord interviewRecord) {
    // Finds the first record with the same id and puts the new one at that index, so the row keeps
    // its position. If no id matches, nothing changes and no notification is sent.
    for (int i=0; i<this.mDataList.size(); i++) {
      if (this.mDataList.get(i).getId() == interviewRecord.getId()) {
        this.mDataList.remove(i);
        this.mDataList.add(i, interviewRecord);

        super.notifyDataSetChanged();
        break;
      }
    }
  }

  public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
    this.onItemEventListener = onItemEventListener;
  }

  public interface OnItemEventListener {

    void onItemClick(InvitedInterviewRecord interviewRecord);
  }
}
