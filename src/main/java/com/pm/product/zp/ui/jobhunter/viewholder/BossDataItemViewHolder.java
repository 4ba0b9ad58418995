/*
 * Holds the avatar image and the three text views of one boss row, looked up once in the
 * constructor so an adapter can fill them on each bind. setItemPosition stores an index that
 * getItemPosition returns unchanged.
 */
package com.pm.product.zp.ui.jobhunter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class BossDataItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set only through setItemPosition; reads 0 until the first call.
     */
    private int mPosition;
    /**
     * Hides the framework's own itemView field but is given the same view in the constructor.
     */
    public View itemView;
    public ImageView ivAvatar;
    public PmTextView tvBossName;
    public PmTextView tvCompanyName;
    public PmTextView tvJobTitle;

    public BossDataItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
        tvBossName = (PmTextView) itemView.findViewById(R.id.tv_boss_name);
        tvCompanyName = (PmTextView) itemView.findViewById(R.id.tv_company_name);
        tvJobTitle = (PmTextView) itemView.findViewById(R.id.tv_job_title);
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
