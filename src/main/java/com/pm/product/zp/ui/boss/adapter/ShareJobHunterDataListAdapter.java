/*
 * Renders a RecyclerView list of shared job-seeker records, each bound into a
 * JobHunterItemViewHolder inflated from one layout. The adapter owns its backing list: setData
 * replaces the contents and addData appends, and both refresh every row. getLastDataId reads the
 * id of the tail record. Row clicks go to an optional OnItemEventListener with the record that was
 * bound to that row.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.ShareJobHunterRecord;
import com.pm.product.zp.ui.boss.viewholder.JobHunterItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享的求职者列表Adapter
 */
public class ShareJobHunterDataListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Context used to build skill tag views and to resolve dimensions and colors for them.
     */
    protected Context mContext;
    /**
     * Created once in the constructor and never replaced, only cleared or appended to, so
     * getItemCount and onBindViewHolder always read the same list object.
     */
    protected List<ShareJobHunterRecord> mDataList;
    protected OnItemEventListener onItemEventListener;

    public ShareJobHunterDataListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns the id of the last record, or 0 when the list is empty; with records whose ids are
     * 5, 9 and 12 in that order it returns 12.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_job_hunter_data_item, parent, false);
        JobHunterItemViewHolder viewHolder = new JobHunterItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobHunterItemViewHolder viewHolder = (JobHunterItemViewHolder) holder;
        // Final so the click listener created below captures the record bound at this position.
        final ShareJobHunterRecord dataItem = mDataList.get(position);

        viewHolder.setItemPosition(position);

        // 置顶 不实现
        viewHolder.tvTop.setVisibility(View.GONE);

        // 性别
        if (dataItem.getJobHunterSex() == JobHunterInfo.SEX_FEMALE) {
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_female);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else if (dataItem.getJobHunterSex() == JobHunterInfo.SEX_MALE) {
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_male);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSex.setVisibility(View.GONE);
        }

        // 姓名
        viewHolder.tvUserName.setText(dataItem.getJobHunterName());

        // 用户信息
        // 工作年限 学历 期望薪资
        String userInfo01 = StringUtils.getWorkExperience(dataItem.getWorkDate());
        // A separator is added only when text already precedes it: experience A, education B and
        // salary C give "A · B · C", while a blank A gives "B · C".
        if (StringUtils.isNotBlank(dataItem.getEducationName())) {
            if (StringUtils.isNotBlank(userInfo01)) {
                userInfo01 += " · ";
            }
            userInfo01 += dataItem.getEducationName();
        }
        if (StringUtils.isNotBlank(dataItem.getSalaryName())) {
            if (StringUtils.isNotBlank(userInfo01)) {
                userInfo01 += " · ";
            }
            userInfo01 += dataItem.getSalaryName();
        }
        viewHolder.tvUserInfo01.setText(userInfo01);


        // 公司信息 公司名称 · 职位名称
        String userInfo02 = "";
        // Same joining rule: with only a company name the line is that name, and with only a
        // position name it is that name.
        if (StringUtils.isNotBlank(dataItem.getCompanyName())) {
            userInfo02 = dataItem.getCompanyName();
        }
        if (StringUtils.isNotBlank(dataItem.getPositionName())) {
            if (StringUtils.isNotBlank(userInfo02)) {
                userInfo02 += " · ";
            }
            userInfo02 += dataItem.getPositionName();
        }
        viewHolder.tvUserInfo02.setText(userInfo02);

        // 优势
        if (StringUtils.isNotBlank(dataItem.getAdvantage())) {
            viewHolder.tvAdvantage.setText(dataItem.getAdvantage());
        } else {
            // Cleared explicitly so a recycled row does not keep the previous record's advantage
            // text.
            viewHolder.tvAdvantage.setText("");
        }

        // 技能
        viewHolder.wlSkillItemList.removeAllViews();
        if (StringUtils.isNotBlank(dataItem.getSkill())) {
            // One tag view per comma-separated piece, so "Java,SQL" yields two tags.
            String[] skillArr = dataItem.getSkill().split(",");
            for (String skillItem : skillArr) {
                PmTextView itemView = new PmTextView(mContext);

                itemView.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
                itemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0, mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0);
                // getDimension returns pixels, and setTextSize(float) treats its argument as sp,
                // so the value is converted before use.
                itemView.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
                itemView.setGravity(Gravity.CENTER);

                itemView.setText(skillItem);
                itemView.setBackgroundResource(R.drawable.bg_radius6_f8f8f9);
                itemView.setTextColor(ContextCompat.getColor(mContext, R.color.color999999));

                viewHolder.wlSkillItemList.addView(itemView);
            }
        }

        //头像
        Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(dataItem.getJobHunterAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new BitmapTransformation[]{new FitCenter(mContext), new GlideCircleTransform(mContext)})
                .crossFade()
                .into(viewHolder.ivUserAvatar);


        // A new listener replaces the old one on each bind; the adapter's listener field is read
        // at click time, so one set after binding still takes effect, and a null listener makes
        // the click do nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Clears, then reuses addData, so only one full refresh is fired.
     */
    public void setData(List<ShareJobHunterRecord> dataList) {
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<ShareJobHunterRecord> dataList) {
        // ArrayList.addAll throws NullPointerException on a null list; notifyDataSetChanged
        // refreshes all rows rather than only the appended range.
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }


    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        this.onItemEventListener = onItemEventListener;
    }

    /**
     * Implemented by the hosting screen to react to a tapped record.
     */
    public interface OnItemEventListener {
        void onItemClick(ShareJobHunterRecord dataItem);
    }
}
