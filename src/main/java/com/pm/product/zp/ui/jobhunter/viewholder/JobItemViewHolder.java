/*
 * Holds the views of one job row: ten text views for the job, salary, company, city, experience,
 * education, boss details and address, plus the boss avatar and level images. The constructor
 * looks each one up once, and binding code writes to the public fields. An index passed to
 * setItemPosition is returned unchanged by getItemPosition.
 */
package com.pm.product.zp.ui.jobhunter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class JobItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Kept apart from the framework's adapter position and stays 0 until setItemPosition runs.
     */
    private int mPosition;

    /**
     * Shadows the inherited itemView field; both end up referring to the same row view.
     */
    public View itemView;

    public PmTextView tvTop;
    public PmTextView tvJobName;
    public PmTextView tvQualityJob;
    public PmTextView tvSalaryName;
    public PmTextView tvCompanyName;
    public PmTextView tvWorkCity;
    public PmTextView tvExperience;
    public PmTextView tvEducation;
    public PmTextView tvBossInfo;
    public PmTextView tvAddress;
    public ImageView ivBossAvatar;
    /**
     * The boss level has both an image and a text view, so a level can be shown either way.
     */
    public ImageView ivBossLevel;
    public PmTextView tvBossLevel;

    public JobItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // A missing id gives a null field rather than an error, while a view of another type under
        // the id throws ClassCastException on the cast.
        tvTop = (PmTextView) itemView.findViewById(R.id.tv_top);
        tvJobName = (PmTextView) itemView.findViewById(R.id.tv_job_name);
        tvQualityJob = (PmTextView) itemView.findViewById(R.id.tv_quality_job);
        tvSalaryName = (PmTextView) itemView.findViewById(R.id.tv_salary_name);
        tvCompanyName = (PmTextView) itemView.findViewById(R.id.tv_company_name);
        tvWorkCity = (PmTextView) itemView.findViewById(R.id.tv_work_city);
        tvExperience = (PmTextView) itemView.findViewById(R.id.tv_experience);
        tvEducation = (PmTextView) itemView.findViewById(R.id.tv_education);
        tvBossInfo = (PmTextView) itemView.findViewById(R.id.tv_boss_info);
        tvAddress = (PmTextView) itemView.findViewById(R.id.tv_address);
        ivBossAvatar = (ImageView) itemView.findViewById(R.id.iv_boss_avatar);
        ivBossLevel = (ImageView) itemView.findViewById(R.id.iv_boss_level);
        tvBossLevel = (PmTextView) itemView.findViewById(R.id.tv_boss_level);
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
