/*
 * Shows the boss's browsing records of job hunters, reusing the same row layout and
 * JobHunterItemViewHolder as the filtered job-hunter list but fed with PreviewJobHunterRecord. On
 * each bind it hides the top tag, fills the sex icon, name, two info lines, advantage, skill tags
 * and circular avatar, and sets a click handler. Skills arrive as one comma-separated string that
 * is split into tags. Callers replace or append data with setData and addData and read the last
 * record's id through getLastDataId, which returns 0 when the list is empty.
 */
package com.pm.product.zp.ui.boss.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.PreviewJobHunterRecord;
import com.pm.product.zp.ui.boss.viewholder.JobHunterItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览牛人记录列表 适配器类
 */
public class PreviewJobHunterDataListAdapter<T> extends RecyclerView.Adapter {
    protected Context mContext;
    /**
     * Owned and mutated in place by setData and addData; it starts empty, never null.
     */
    protected List<PreviewJobHunterRecord> mDataList;
    /**
     * Stays null until it is set; clicks made before then are ignored.
     */
    protected OnItemEventListener onItemEventListener;

    public PreviewJobHunterDataListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * 获取List中的最后一条数据ID
     */
    public long getLastDataId() {
        // An empty list yields 0, which is indistinguishable from a last record with id 0.
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This is the same layout used by the filtered job-hunter list, so fields that this list
        // does not use must be reset explicitly on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_job_hunter_data_item, parent, false);
        JobHunterItemViewHolder viewHolder = new JobHunterItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobHunterItemViewHolder viewHolder = (JobHunterItemViewHolder) holder;
        // Declared final so the click listener captures this record.
        final PreviewJobHunterRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        // This list never shows the top tag; setting GONE on every bind keeps it hidden in the
        // shared layout and in recycled holders.
        viewHolder.tvTop.setVisibility(View.GONE);
        //性别
        if (dataItem.getJobHunterSex() == JobHunterInfo.SEX_FEMALE) {//性别女
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_female);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else if (dataItem.getJobHunterSex() == JobHunterInfo.SEX_MALE) {//性别男
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_male);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else {//未知
            // Sex values other than the two constants hide the icon without keeping its space.
            viewHolder.ivSex.setVisibility(View.GONE);
        }
        //名字
        viewHolder.tvUserName.setText(dataItem.getJobHunterName());
        //工作经验，学历，薪资
        String userInfo01 =  StringUtils.getWorkExperience(dataItem.getWorkDate());
        // Non-blank parts are joined with " · " and no separator is added at the ends. For
        // example, a blank experience with education "B" and salary "C" gives "B · C".
        if (StringUtils.isNotBlank(dataItem.getEducationName())) {
            if (StringUtils.isNotBlank(userInfo01))
                userInfo01 = userInfo01 + " · ";
            userInfo01 = userInfo01 + dataItem.getEducationName();
        }
        if (StringUtils.isNotBlank(dataItem.getSalaryName())) {
            if (StringUtils.isNotBlank(userInfo01))
                userInfo01 = userInfo01 + " · ";
            userInfo01 = userInfo01 + dataItem.getSalaryName();
        }
        viewHolder.tvUserInfo01.setText(userInfo01);

        //公司名称，岗位名称
        String userInfo02 = "";
        // If the company is blank, the position name starts the line with no separator; if both
        // are blank, the empty string clears the line.
        if (StringUtils.isNotBlank(dataItem.getCompanyName()))
            userInfo02 = dataItem.getCompanyName();
        if (StringUtils.isNotBlank(dataItem.getPositionName())) {
            if (StringUtils.isNotBlank(userInfo02))
                userInfo02 = userInfo02 + " · ";
            userInfo02 = userInfo02 + dataItem.getPositionName();
        }
        viewHolder.tvUserInfo02.setText(userInfo02);
        //优势
        if (StringUtils.isNotBlank(dataItem.getAdvantage())) {
            viewHolder.tvAdvantage.setText(dataItem.getAdvantage());
        } else {
            // Clears advantage text left from a recycled holder.
            viewHolder.tvAdvantage.setText("");
        }
        //标签栏
        viewHolder.wlSkillItemList.removeAllViews();
        // A blank skill string leaves the container empty. Otherwise split(",") makes one tag per
        // piece: "a,b" gives two tags, trailing empty pieces are dropped, but "a,,b" keeps an
        // empty middle tag.
        if (StringUtils.isNotBlank(dataItem.getSkill())) {
            String[] skillArr = dataItem.getSkill().split(",");
            for (String skillItem : skillArr) {
                PmTextView itemView = new PmTextView(mContext);
                itemView.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
                itemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0,
                        mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0);
                itemView.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
                itemView.setGravity(Gravity.CENTER);
                // Each piece is used as is, with surrounding spaces left untrimmed.
                itemView.setText(skillItem);
                itemView.setBackgroundResource(R.drawable.bg_radius6_f8f8f9);
                itemView.setTextColor(ContextCompat.getColor(mContext, R.color.color999999));
                viewHolder.wlSkillItemList.addView(itemView);
            }
        }
        //user avatar
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getJobHunterAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new FitCenter(mContext), new GlideCircleTransform(mContext))
                .crossFade()
                .into(viewHolder.ivUserAvatar);

        //item的点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one registered after binding still
                // receives the click.
                if (onItemEventListener != null)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 设置列表数据
     *
     * @param dataList
     */
    public void setData(List<PreviewJobHunterRecord> dataList) {
        // Clearing and then delegating to addData gives a single notification.
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 添加列表数据
     *
     * @param dataList
     */
    public void addData(List<PreviewJobHunterRecord> dataList) {
        mDataList.addAll(dataList);
        // A full refresh rebinds every visible row, even when records were only appended.
        super.notifyDataSetChanged();
    }

    /**
     * 设置Item事件监听
     *
     * @param onItemEventListener
     */
    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        // A later call replaces the earlier listener.
        this.onItemEventListener = onItemEventListener;
    }

    /**
     * Item事件监听接口类
     */
    public interface OnItemEventListener {
        void onItemClick(PreviewJobHunterRecord previewJobHunterRecord);
    }
}
