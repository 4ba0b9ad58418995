/*
 * Lists boss records (PreviewBossRecord) with the boss's name, company, job title and a circular
 * avatar, using layout_boss_data_item and BossDataItemViewHolder. Callers fill mDataList through
 * setData or addData, and both end in notifyDataSetChanged. A tap on a row hands its record to the
 * optional OnItemEventListener.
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
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.PreviewBossRecord;
import com.pm.product.zp.ui.jobhunter.viewholder.BossDataItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PreviewBossDataListAdapter<T> extends RecyclerView.Adapter {

  protected Context mContext;

  protected List<PreviewBossRecord> mDataList;

  protected OnItemEventListener onItemEventListener;

  public PreviewBossDataListAdapter(Context mContext) {
    this.mContext = mContext;
    this.mDataList = new ArrayList<>();
  }

  /**
   * Returns the id of the last record, or 0 when nothing is loaded.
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
        .inflate(R.layout.layout_boss_data_item, parent, false);

    BossDataItemViewHolder viewHolder = new BossDataItemViewHolder(contentView);

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final BossDataItemViewHolder viewHolder = (BossDataItemViewHolder) holder;
    final PreviewBossRecord dataItem = this.mDataList.get(position);
    viewHolder.setItemPosition(position);

    // BOSS名称
    viewHolder.tvBossName.setText(dataItem.getBossName());

    // 公司信息
    viewHolder.tvCompanyName.setText(dataItem.getCompanyName());

    // BOSS职位
    viewHolder.tvJobTitle.setText(dataItem.getBossJobTitle());

    // 用户头像
    Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getBossAvatar()))
        .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_user_avatar)
        .transform(new FitCenter(this.mContext), new GlideCircleTransform(this.mContext))
        .crossFade().into(viewHolder.ivAvatar);

    // item 点击事件
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      // A new click listener is made on every bind, so a reused holder reports the record it shows
      // now, not the one it showed first.
      @Override
      public void onClick(View v) {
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
   * Drops the existing rows and then delegates to addData, so the list holds only the new records,
   * in the order given.
   */
  public void setData(List<PreviewBossRecord> dataList) {
    this.mDataList.clear();
    this.addData(dataList);
  }

  /**
   * Appends after the current records and redraws every row, so 20 shown plus 10 added gives a
   * count of 30.
   */
  public void addData(List<PreviewBossRecord> dataList) {
    this.mDataList.addAll(dataList);

    super.notifyDataSetChanged();
  }

  public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
    this.onItemEventListener = onItemEventListener;
  }

  /**
   * Receives the record that was bound to the row when the tap happened.
   */
  public interface OnItemEventListener {

    void onItemClick(PreviewBossRecord bossRecord);
  }
}
