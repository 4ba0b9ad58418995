/*
 * Caches the logo image, seven text views and a separator view of one company row, so binding code
 * reaches them through public fields instead of searching the layout each time. The row index is
 * stored by setItemPosition and returned by getItemPosition without any checks.
 */
package com.pm.product.zp.ui.jobhunter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmTextView;

public class CompanyItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Defaults to 0 until setItemPosition is called.
     */
    private int mPosition;
    public View itemView;
    public ImageView ivCompanyLogo;
    public PmTextView tvCompanyName;
    public PmTextView tvWorkCity;
    public PmTextView tvAddress;
    public PmTextView tvFinancingStage;
    public PmTextView tvCompanyScale;
    public PmTextView tvIndustry;
    public PmTextView tvHotRecruit;
    public View vLine;

    public CompanyItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Each cast assumes the layout holds that widget type under the id; a different type
        // throws ClassCastException, and a missing id leaves the field null.
        ivCompanyLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
        tvCompanyName = (PmTextView) itemView.findViewById(R.id.tv_company_name);
        tvWorkCity = (PmTextView) itemView.findViewById(R.id.tv_work_city);
        tvAddress = (PmTextView) itemView.findViewById(R.id.tv_address);
        tvFinancingStage = (PmTextView) itemView.findViewById(R.id.tv_financing_stage);
        tvCompanyScale = (PmTextView) itemView.findViewById(R.id.tv_company_scale);
        tvIndustry = (PmTextView) itemView.findViewById(R.id.tv_industry);
        tvHotRecruit = (PmTextView) itemView.findViewById(R.id.tv_hot_recruit);
        // Left as a plain View because only its visibility or layout is needed, not
        // widget-specific methods.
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
