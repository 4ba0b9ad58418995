/*
 * Lists the user's uploaded resume files (ResumeFile), showing each file's name, formatted size,
 * creation time and an icon chosen from the file extension. mDataList is filled by setData or
 * addData, and each ends in a full redraw. Each row reports to OnItemEventListener through two
 * separate callbacks: onItemClick when the row is tapped, and openMoreOpt when the more icon is
 * tapped.
 */
package com.pm.product.zp.ui.jobhunter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.ResumeFile;
import com.pm.product.zp.ui.jobhunter.viewholder.ResumeFileDataItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ResumeFileDataListAdapter<T> extends RecyclerView.Adapter {

  protected Context mContext;

  protected List<ResumeFile> mDataList;

  protected OnItemEventListener onItemEventListener;

  public ResumeFileDataListAdapter(Context mContext) {
    this.mContext = mContext;
    this.mDataList = new ArrayList<>();
  }

  /**
   * Returns the id of the last file, or 0 for an empty list.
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
        .inflate(R.layout.layout_resume_file_item, parent, false);

    ResumeFileDataItemViewHolder viewHolder = new ResumeFileDataItemViewHolder(contentView);

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final ResumeFileDataItemViewHolder viewHolder = (ResumeFileDataItemViewHolder) holder;
    final ResumeFile dataItem = this.mDataList.get(position);
    viewHolder.setItemPosition(position);

    // 文件名称
    viewHolder.tvFileName.setText(dataItem.getFileName());

    // 文件大小
    viewHolder.tvFileSize.setText(StringUtils.convertFileSize(dataItem.getFileSize()));

    // 创建时间
    viewHolder.tvFileTime.setText(dataItem.getCreateTime());

    // 文件类型
    String fileSuffix = dataItem.getUrl().substring(dataItem.getUrl().lastIndexOf("."));
    // The suffix is taken from the last dot of the url and upper-cased so matching ignores case,
    // so a url ending in "cv.Pdf" gives ".PDF".
    fileSuffix = fileSuffix.toUpperCase();
    // DOC and DOCX share one icon, and PDF and PNG each have their own. Every other suffix, JPG
    // included, gets the jpg icon, so a reused holder always has its icon replaced.
    if (".DOC".equals(fileSuffix) || ".DOCX".equals(fileSuffix)) {
      viewHolder.ivFileType.setImageResource(R.drawable.icon_file_type_doc);
    } else if (".PDF".equals(fileSuffix)) {
      viewHolder.ivFileType.setImageResource(R.drawable.icon_file_type_pdf);
    }
    else if (".PNG".equals(fileSuffix)) {
      viewHolder.ivFileType.setImageResource(R.drawable.icon_file_type_png);
    }
    else {
      viewHolder.ivFileType.setImageResource(R.drawable.icon_file_type_jpg);
    }

    // item 触发事件
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The row tap goes to onItemClick with the file bound at this position.
        if (onItemEventListener != null) {
          onItemEventListener.onItemClick(dataItem);
        }
      }
    });

    // 打开更多操作
    viewHolder.ivMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The more icon has its own listener and calls openMoreOpt instead of onItemClick, with
        // the same bound file.
        if (onItemEventListener != null) {
          onItemEventListener.openMoreOpt(dataItem);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return this.mDataList.size();
  }

  /**
   * Clears the list and refills it through addData, so only one redraw happens.
   */
  public void setData(List<ResumeFile> dataList) {
    this.mDataList.clear();
    this.addData(dataList);
  }

  public void addData(List<ResumeFile> dataList) {
    this.mDataList.addAll(dataList);

    super.notifyDataSetChanged();
  }

  public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
    this.onItemEventListener = onItemEventListener;
  }

  /**
   * Implementers must provide both callbacks, and each receives the ResumeFile bound to the tapped
   * row.
   */
  public interface OnItemEventListener {

    void onItemClick(ResumeFile resumeFile);

    void openMoreOpt(ResumeFile resumeFile);
  }
}
