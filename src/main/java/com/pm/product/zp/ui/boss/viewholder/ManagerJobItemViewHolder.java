/*
 * Binds the views of one managed-job row: job name, hot, quality and pinned markers,
 * communication, view and share counts, and status. The constructor looks up each view once by id,
 * so the adapter only writes to the public fields, and setItemPosition records the bound position
 * for getItemPosition.
 */
package com.pm.product.zp.ui.boss.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

/**
 * ManagerJobItemViewHolder 管理职位
 **/

public class ManagerJobItemViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Last value passed to setItemPosition, or 0 before the first call.
	 */
	private int    mPosition;

	public View itemView;

	public PmTextView tvJobName;     // 职位名称
	public PmTextView tvIsHot;       // 火热
	public PmTextView tvQualityJob;   // 优质职位
	public PmTextView tvTop;         // 置顶
	public PmTextView tvCommunicationCount;  // 沟通人数
	public PmTextView tvViewCount;           // 浏览次数
	public PmTextView tvShareCount;          // 分享次数
	public PmTextView tvStatus;              // 职位状态

	/**
	 * A view absent from the layout gives a null field here, so a later write to that field throws
	 * instead of failing at construction.
	 */
	public ManagerJobItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		tvJobName = (PmTextView) itemView.findViewById(R.id.tv_job_name);
		tvIsHot = (PmTextView) itemView.findViewById(R.id.tv_is_hot);
		tvQualityJob = (PmTextView) itemView.findViewById(R.id.tv_quality_job);
		tvTop = (PmTextView) itemView.findViewById(R.id.tv_top);

		tvCommunicationCount = (PmTextView) itemView.findViewById(R.id.tv_communication_count);
		tvViewCount = (PmTextView) itemView.findViewById(R.id.tv_view_count);
		tvShareCount = (PmTextView) itemView.findViewById(R.id.tv_share_count);
		tvStatus = (PmTextView) itemView.findViewById(R.id.tv_status);
	}

	public void setItemPosition(int position){
		this.mPosition = position;
	}

	public View getItemView(){
		return this.itemView;
	}

	public int getItemPosition(){
		return this.mPosition;
	}
}
