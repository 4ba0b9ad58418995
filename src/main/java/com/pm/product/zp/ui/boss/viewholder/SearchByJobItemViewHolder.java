/*
 * Holds the views of one row in the search-by-job list, showing job name, salary, city, experience
 * and education, plus a radio button that marks whether the job is selected. Views are resolved
 * once in the constructor, and the row position is stored separately through setItemPosition.
 */
package com.pm.product.zp.ui.boss.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

/**
 * SearchByJobItemViewHolder 按职位搜索
 **/

public class SearchByJobItemViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Last position given to setItemPosition, or 0 before the first call.
	 */
	private int mPosition;

	public View itemView;

	public PmTextView tvJobName;        // 职位名称
	public PmTextView tvSalaryName;     // 职位薪资
	public PmTextView tvWorkCity;       // 任职城市
	public PmTextView tvExperience;     // 工作经验
	public PmTextView tvEducation;      // 学历要求

	/**
	 * Its checked state is whatever the binding code last set; this holder neither reads nor
	 * changes it.
	 */
	public RadioButton rbSelect;        // 是否选中

	public SearchByJobItemViewHolder(View itemView) {
		super(itemView);
		this.itemView = itemView;

		tvJobName = (PmTextView) itemView.findViewById(R.id.tv_job_name);
		tvSalaryName = (PmTextView) itemView.findViewById(R.id.tv_salary_name);
		tvWorkCity = (PmTextView) itemView.findViewById(R.id.tv_work_city);
		tvExperience = (PmTextView) itemView.findViewById(R.id.tv_experience);
		tvEducation = (PmTextView) itemView.findViewById(R.id.tv_education);
		rbSelect = (RadioButton) itemView.findViewById(R.id.rb_select);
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
