/*
 * Gathers the company logo, user avatar, six text views and a separator of one interview row at
 * construction time, letting an adapter set them directly. A row index travels in and out through
 * setItemPosition and getItemPosition, which store and return it as given.
 */
package com.pm.product.zp.ui.jobhunter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class InterviewItemViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;
    public View itemView;
    public ImageView ivCompanyLogo;
    public ImageView ivUserAvatar;
    public PmTextView tvCompanyName;
    public PmTextView tvInterviewJob;
    public PmTextView tvInterviewJobSalary;
    public PmTextView tvInterviewStatus;
    public PmTextView tvInterviewTime;
    public PmTextView tvInterviewRemark;
    public View vLine;

    public InterviewItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivCompanyLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
        // The user avatar is found under the generic avatar id, not an interview-specific one.
        ivUserAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvCompanyName = (PmTextView) itemView.findViewById(R.id.tv_company_name);
        tvInterviewJob = (PmTextView) itemView.findViewById(R.id.tv_interview_job);
        tvInterviewJobSalary = (PmTextView) itemView.findViewById(R.id.tv_interview_job_salary);
        tvInterviewStatus = (PmTextView) itemView.findViewById(R.id.tv_interview_status);
        tvInterviewTime = (PmTextView) itemView.findViewById(R.id.tv_interview_time);
        // The remark field is bound to the view whose id names it a comment, so layout and field
        // names differ here.
        tvInterviewRemark = (PmTextView) itemView.findViewById(R.id.tv_interview_comment);
        // Uncast View, so any widget type placed under this id is accepted.
        vLine = itemView.findViewById(R.id.v_line);
    }

    public void setItemPosition(int itemPosition) {
        this.mPosition = itemPosition;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemPosition() {
        return mPosition;
    }
}
