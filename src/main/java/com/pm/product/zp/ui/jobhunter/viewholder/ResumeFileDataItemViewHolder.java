/*
 * Stores the file-type and more-action images and the name, size and time text views of one
 * resume-file row, found once in the constructor. The adapter records the row index with
 * setItemPosition and reads it back with getItemPosition.
 */
package com.pm.product.zp.ui.jobhunter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class ResumeFileDataItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Reads 0 until setItemPosition is called.
     */
    private int mPosition;
    public View itemView;
    public ImageView ivFileType;
    public ImageView ivMore;
    public PmTextView tvFileName;
    public PmTextView tvFileSize;
    public PmTextView tvFileTime;

    public ResumeFileDataItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ivFileType = (ImageView) itemView.findViewById(R.id.iv_file_type);
        // Kept as an ImageView separate from the type icon so it can get its own click handling.
        ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
        tvFileName = (PmTextView) itemView.findViewById(R.id.tv_file_name);
        tvFileSize = (PmTextView) itemView.findViewById(R.id.tv_file_size);
        tvFileTime = (PmTextView) itemView.findViewById(R.id.tv_file_time);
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
