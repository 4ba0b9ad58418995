/*
 * Caches the child views of one interview list row so an adapter can fill them without repeated
 * lookups, and records which adapter position the row was last bound to. The constructor resolves
 * every view once, and the binding code then writes into the public fields and calls
 * setItemPosition.
 */
package com.pm.product.zp.ui.boss.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

/**
 * InterviewItemViewHolder 面试
 **/

public class InterviewItemViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Changes only through setItemPosition and starts at 0; RecyclerView does not update it when
	 * items move.
	 */
	private int    mPosition;

	/**
	 * Hides the superclass itemView field; the constructor sets it to the same view, so
	 * getItemView returns the row root.
	 */
	public View itemView;

	public ImageView  ivUserAvatar;       // 用户头像
	public PmTextView tvUserName;         // 用户名称
	public PmTextView tvInterviewJob;     // 面试职位名称
	public PmTextView tvInterviewJobSalary;   // 面试职位薪资
	public PmTextView tvInterviewStatus;  // 面试状态
	public PmTextView tvInterviewTime;    // 面试时间
	public PmTextView tvInterviewRemark;  // 备注信息

	public View vLine;          // 下划线

	/**
	 * Each cast throws ClassCastException if the layout's view with that id is of another type; an
	 * id absent from the layout leaves the field null.
	 */
	public InterviewItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		ivUserAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
		tvUserName = (PmTextView) itemView.findViewById(R.id.tv_user_name);
		tvInterviewJob = (PmTextView) itemView.findViewById(R.id.tv_interview_job);
		tvInterviewJobSalary = (PmTextView) itemView.findViewById(R.id.tv_interview_job_salary);
		tvInterviewStatus = (PmTextView) itemView.findViewById(R.id.tv_interview_status);
		tvInterviewTime = (PmTextView) itemView.findViewById(R.id.tv_interview_time);
		tvInterviewRemark = (PmTextView) itemView.findViewById(R.id.tv_interview_comment);

		vLine = itemView.findViewById(R.id.v_line);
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
