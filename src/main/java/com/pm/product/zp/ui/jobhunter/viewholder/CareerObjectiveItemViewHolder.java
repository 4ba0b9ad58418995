/*
 * Keeps the job-name and job-info text views of one career-objective row, found once at
 * construction, plus a row index that the adapter sets and reads back through the position
 * accessors.
 */
package com.pm.product.zp.ui.jobhunter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class CareerObjectiveItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Independent of the framework's adapter position; it holds whatever was last passed to
     * setItemPosition.
     */
    private int mPosition;
    public View itemView;
    public PmTextView tvJobName;
    public PmTextView tvJobInfo;

    public CareerObjectiveItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        tvJobName = (PmTextView) itemView.findViewById(R.id.tv_job_name);
        tvJobInfo = (PmTextView) itemView.findViewById(R.id.tv_job_info);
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
