/*
 * Shows bosses of interest in a RecyclerView. Each row gives the name, company, job title, and a
 * circular avatar loaded through Glide, with a default avatar drawable on error. setData and
 * addData replace or extend the backing list and notify a full change. getLastDataId gives the
 * last record's id, and row taps go to an optional OnItemEventListener.
 */
package com.pm.product.zp.ui.jobhunter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.InterestedBossRecord;
import com.pm.product.zp.ui.jobhunter.viewholder.BossDataItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InterestedBossDataListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    protected List<InterestedBossRecord> mDataList;

    protected OnItemEventListener onItemEventListener;

    public InterestedBossDataListAdapter(Context mContext) {
        this.mContext = mContext;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns the id of the last record in list order, or 0 when the list is empty.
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boss_data_item, parent, false);
        BossDataItemViewHolder viewHolder = new BossDataItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BossDataItemViewHolder viewHolder = (BossDataItemViewHolder)holder;
        final InterestedBossRecord dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);

        viewHolder.tvBossName.setText(dataItem.getBossName());

        viewHolder.tvCompanyName.setText(dataItem.getBossCompanyName());
        viewHolder.tvJobTitle.setText(dataItem.getBossJobTitle());

        // 头像
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getBossAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new FitCenter(mContext), new GlideCircleTransform(mContext))
                .crossFade()
                .into(viewHolder.ivAvatar);

        // item点击
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The record is captured per bind and the listener is replaced each time, so a
                // recycled row reports the boss it currently shows; nothing happens without a
                // listener.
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

    /**
     * The list is cleared first so that only the new records remain; the notify in addData then
     * covers both the clear and the insert.
     */
    public void setData(List<InterestedBossRecord> data) {
        mDataList.clear();
        addData(data);
    }

    public void addData(List<InterestedBossRecord> data) {
        mDataList.addAll(data);
        // A full data-change notice rebinds all visible rows after the append.
        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener eventListener) {
        this.onItemEventListener = eventListener;
    }

    public interface OnItemEventListener {
        void onItemClick(InterestedBossRecord dataItem);
    }
}
