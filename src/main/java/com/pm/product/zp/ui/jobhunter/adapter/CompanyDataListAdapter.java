/*
 * Shows companies in a RecyclerView, one card per CompanyInfo. Each card gives the name, address,
 * scale, financing stage and industry, a distance text from the company coordinates, an optional
 * hot-recruit line, and a rounded logo loaded by Glide. Data enters through setData or addData,
 * which rebuild the list and notify a full change. getLastDataId returns the id of the last
 * company, and taps reach an optional OnItemEventListener.
 */
package com.pm.product.zp.ui.jobhunter.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.amap.AMapUtils;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.ui.jobhunter.viewholder.CompanyItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CompanyDataListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<CompanyInfo> mDataList;

    protected OnItemEventListener onItemEventListener;

    public CompanyDataListAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns the id of the last company in list order, or 0 when nothing is loaded.
     */
    public long getLastDataId() {
        long id = 0;
        if (mDataList.size() > 0) {
            id = mDataList.get(mDataList.size() - 1).getId();
        }
        return id;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_company_data_item, parent, false);
        CompanyItemViewHolder viewHolder = new CompanyItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CompanyItemViewHolder viewHolder = (CompanyItemViewHolder)holder;
        final CompanyInfo dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);

        viewHolder.tvCompanyName.setText(dataItem.getSortName());
        viewHolder.tvWorkCity.setText(dataItem.getAddress());
        viewHolder.tvCompanyScale.setText(dataItem.getCompanyScaleName());
        viewHolder.tvFinancingStage.setText(dataItem.getFinancingStageName());
        viewHolder.tvIndustry.setText(dataItem.getIndustryName());

        // The company's longitude and latitude go to AMapUtils.getDistance, and
        // StringUtils.getDistanceShow formats the result for the address slot.
        viewHolder.tvAddress.setText(StringUtils.getDistanceShow(AMapUtils.getDistance(dataItem.getAddressLng(), dataItem.getAddressLat())));

        // 热招
        if (StringUtils.isNotBlank(dataItem.getPositionShowName())) {
            // The HTML wraps the position name in a colour font tag and appends the job count;
            // e.g. name "P" and count 5 give "热招: <font color='#1DCB93'>P</font>等5个职位", rendered
            // with P in colour.
            String content = "热招: <font color='#1DCB93'>" + dataItem.getPositionShowName() + "</font>等" + dataItem.getJobCount() + "个职位";
            // The two-argument fromHtml with the compact flag is used only above API level N; at N
            // and below the one-argument form is called.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                viewHolder.tvHotRecruit.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            } else {
                viewHolder.tvHotRecruit.setText(Html.fromHtml(content));
            }

            // Both branches set the divider and the hot-recruit line together, because a recycled
            // holder otherwise keeps the visibility left by its previous company.
            viewHolder.vLine.setVisibility(View.VISIBLE);
            viewHolder.tvHotRecruit.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vLine.setVisibility(View.GONE);
            viewHolder.tvHotRecruit.setVisibility(View.GONE);
        }

        // logo
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo)
                .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, mContext.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12)))
                .crossFade()
                .into(viewHolder.ivCompanyLogo);

        // item点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reports the company captured at this bind, which stays correct after
                // recycling because every bind installs a new listener.
                if (onItemEventListener != null) {
                    onItemEventListener.onItemClick(dataItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<CompanyInfo> data) {
        // The list is cleared before delegating, so only the given companies remain, and the
        // single notify in addData refreshes for both steps.
        mDataList.clear();
        addData(data);
    }

    public void addData(List<CompanyInfo> data) {
        // Null input adds nothing but still notifies, so setData(null) shows an empty list.
        if (data != null) {
            mDataList.addAll(data);
        }
        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener eventListener) {
        this.onItemEventListener = eventListener;
    }

    public interface OnItemEventListener {
        void onItemClick(CompanyInfo dataItem);
    }
}
