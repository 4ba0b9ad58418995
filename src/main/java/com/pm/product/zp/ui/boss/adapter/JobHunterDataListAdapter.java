/*
 * Binds CareerObjectiveUser records into RecyclerView rows that share one inflated layout held by
 * JobHunterItemViewHolder. Callers either replace the whole list with setData or append to it with
 * addData, and both end in a single full notifyDataSetChanged. getLastDataId exposes the id of the
 * last held record, or 0 when nothing is held. onBindViewHolder rewrites every visible field on
 * each bind because holders are recycled between rows. Row clicks are forwarded with the bound
 * record to one optional OnItemEventListener.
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
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.CareerObjectiveUser;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.WorkSkill;
import com.pm.product.zp.ui.boss.viewholder.JobHunterItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤找牛人列表 适配器类
 */
public class JobHunterDataListAdapter<T> extends RecyclerView.Adapter {
    /**
     * Used to build the skill tag views and to read dimensions, colors and the avatar transforms;
     * row inflation uses the parent's context instead.
     */
    protected Context mContext;
    /**
     * Owned and mutated in place by setData and addData; it starts as an empty list, so
     * getItemCount and getLastDataId work before any data arrives.
     */
    protected List<CareerObjectiveUser> mDataList;
    /**
     * Stays null until setOnItemEventListener is called; the click handler checks for null, so
     * clicks made before registration are ignored.
     */
    protected OnItemEventListener onItemEventListener;

    public JobHunterDataListAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * 获取List中的最后一条数据ID
     */
    public long getLastDataId() {
        // An empty list yields 0, so callers cannot tell an empty list from one whose last record
        // has id 0.
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            // addData appends to the end, so this is the most recently added record.
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the root's layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_job_hunter_data_item, parent, false);
        JobHunterItemViewHolder viewHolder = new JobHunterItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobHunterItemViewHolder viewHolder = (JobHunterItemViewHolder) holder;
        // Declared final so the click listener below captures this record rather than looking up
        // the position at click time.
        final CareerObjectiveUser dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);

        // Both branches are needed because a recycled holder may still show the tag from another
        // row; INVISIBLE hides it but keeps its space in the layout.
        if (dataItem.getIsTop() == 1) {
            viewHolder.tvTop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvTop.setVisibility(View.INVISIBLE);
        }

        //性别
        if (dataItem.getSex() == JobHunterInfo.SEX_FEMALE) {//性别女
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_female);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else if (dataItem.getSex() == JobHunterInfo.SEX_MALE) {//性别男
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_male);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else {//未知
            // Any sex value other than the two constants hides the icon with GONE, so it takes up
            // no space.
            viewHolder.ivSex.setVisibility(View.GONE);
        }
        //等级标志
        if (dataItem.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_2 )
            viewHolder.ivLevel.setImageResource(R.drawable.icon_level_job_hunter_38_2);
        else if (dataItem.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_3 )
            viewHolder.ivLevel.setImageResource(R.drawable.icon_level_job_hunter_38_3);
        else if (dataItem.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_4 )
            viewHolder.ivLevel.setImageResource(R.drawable.icon_level_job_hunter_38_4);
        else
            viewHolder.ivLevel.setImageResource(R.drawable.icon_level_job_hunter_38_1);

        //名字
        viewHolder.tvUserName.setText(dataItem.getUserName());
        //工作经验，学历，薪资
        String userInfo01 = StringUtils.getWorkExperience(dataItem.getWorkDate());
        // Parts are joined with " · " only between non-blank parts. For example, experience "A", a
        // blank education and salary "C" give "A · C", and a blank experience lets education start
        // the string without a leading separator.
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
        // Company comes first and position follows after a separator; when both are blank the
        // empty string clears any text left from a recycled row.
        if (StringUtils.isNotBlank(dataItem.getCompanyName()))
            userInfo02 = dataItem.getCompanyName();
        if (StringUtils.isNotBlank(dataItem.getPositionShowName())) {
            if (StringUtils.isNotBlank(userInfo02))
                userInfo02 = userInfo02 + " · ";
            userInfo02 = userInfo02 + dataItem.getPositionShowName();
        }
        viewHolder.tvUserInfo02.setText(userInfo02);
        //优势
        if (StringUtils.isNotBlank(dataItem.getAdvantage())) {
            viewHolder.tvAdvantage.setText(dataItem.getAdvantage());
        } else {
            // Setting an empty string clears the advantage text that a recycled holder may still
            // show.
            viewHolder.tvAdvantage.setText("");
        }
        //标签栏
        viewHolder.wlSkillItemList.removeAllViews();
        // The tag container keeps its children across binds, so it is emptied first; otherwise a
        // recycled row would pile up tags. Each skill then gets a newly built and styled
        // PmTextView.
        for (WorkSkill skillItem : dataItem.getSkillList()) {
            PmTextView itemView = new PmTextView(mContext);
            itemView.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
            itemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0);
            // getDimension returns pixels, and setTextSize(float) takes scaled pixels, so the
            // value goes through DensityUtils.px2sp first.
            itemView.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(skillItem.getSkillName());
            itemView.setBackgroundResource(R.drawable.bg_radius6_f8f8f9);
            itemView.setTextColor(ContextCompat.getColor(mContext, R.color.color999999));
            viewHolder.wlSkillItemList.addView(itemView);
        }
        //user avatar
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new FitCenter(mContext), new GlideCircleTransform(mContext))
                .crossFade()
                .into(viewHolder.ivUserAvatar);

        //item的点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the click happens, so a listener set after binding still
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
    public void setData(List<CareerObjectiveUser> dataList) {
        // Clearing and then delegating to addData means one notification covers both steps.
        mDataList.clear();
        addData(dataList);
    }

    /**
     * 添加列表数据
     *
     * @param dataList
     */
    public void addData(List<CareerObjectiveUser> dataList) {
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
        // Only one listener is kept; a later call replaces the earlier one.
        this.onItemEventListener = onItemEventListener;
    }

    /**
     * Item事件监听接口类
     */
    public interface OnItemEventListener {
        /**
         * Receives the record that was bound to the clicked row.
         */
        void onItemClick(CareerObjectiveUser currUser);
    }
}
