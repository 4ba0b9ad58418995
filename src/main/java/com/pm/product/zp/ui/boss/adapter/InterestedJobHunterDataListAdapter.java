/*
 * Shows InterestedJobHunterRecord entries as job-hunter cards in a RecyclerView, using the
 * job-hunter item layout and JobHunterItemViewHolder for every row. setData replaces the backing
 * list and addData appends to it, and both refresh the whole view through notifyDataSetChanged.
 * onBindViewHolder writes the record at a position into the card: sex icon, name, two joined
 * summary lines, advantage text and skill tags. It then loads the avatar with Glide, cropped to a
 * circle, with a default image on error. Taps go to the one OnItemEventListener held by the
 * adapter.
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
import com.pm.product.zp.model.InterestedJobHunterRecord;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.ui.boss.viewholder.JobHunterItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InterestedJobHunterDataListAdapter<T> extends RecyclerView.Adapter {

    /**
     * Needed to read dimension and color resources and to construct skill tag views while binding.
     */
    protected Context                            mContext;
    /**
     * Backing list; getItemCount reports its size and onBindViewHolder reads it by position.
     */
    protected List<InterestedJobHunterRecord>    mDataList;
    protected OnItemEventListener                onItemEventListener;

    public InterestedJobHunterDataListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns 0 for an empty list, otherwise the id of the final record.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = ((InterestedJobHunterRecord) mDataList.get(mDataList.size() - 1)).getId();
        }
        return lastDataId;
    }

    /**
     * One layout serves all rows, so viewType is unused.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_job_hunter_data_item, parent, false);
        JobHunterItemViewHolder viewHolder = new JobHunterItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because holders are reused, every view is given its state on every path below rather
        // than relying on layout defaults.
        final JobHunterItemViewHolder viewHolder = (JobHunterItemViewHolder) holder;
        final InterestedJobHunterRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        //设置TOP
        viewHolder.tvTop.setVisibility(View.GONE);

        //设置性别
        if (dataItem.getJobHunterSex() == JobHunterInfo.SEX_FEMALE) {
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_female);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else if (dataItem.getJobHunterSex() == JobHunterInfo.SEX_MALE) {
            viewHolder.ivSex.setImageResource(R.drawable.icon_sex_male);
            viewHolder.ivSex.setVisibility(View.VISIBLE);
        } else {
            // Unknown sex values hide the icon so a reused holder does not keep the previous row's
            // icon.
            viewHolder.ivSex.setVisibility(View.GONE);
        }
        //设置姓名
        viewHolder.tvUserName.setText(dataItem.getJobHunterName());
        //设置工作信息
        String userInfo01 = StringUtils.getWorkExperience(dataItem.getJobHunterWorkDate());
        // Builds one line from work experience, education and salary, putting " · " only between
        // non-blank parts; for example, experience "X", blank education and salary "B" give "X ·
        // B".
        if (StringUtils.isNotBlank(dataItem.getJobHunterEducationName())) {
            if (StringUtils.isNotBlank(userInfo01)) {
                userInfo01 += " · ";
            }
            userInfo01 += dataItem.getJobHunterEducationName();
        }
        if (StringUtils.isNotBlank(dataItem.getJobHunterSalaryName())) {
            if (StringUtils.isNotBlank(userInfo01)) {
                userInfo01 += " · ";
            }
            userInfo01 += dataItem.getJobHunterSalaryName();
        }
        viewHolder.tvUserInfo01.setText(userInfo01);
        //设置工作经历
        String userInfo02 = "";
        // Company and position follow the same joining rule, so only the position appears when the
        // company is blank.
        if (StringUtils.isNotBlank(dataItem.getJobHunterCompanyName())) {
            userInfo02 = dataItem.getJobHunterCompanyName();
        }
        if (StringUtils.isNotBlank(dataItem.getJobHunterPositionName())) {
            if (StringUtils.isNotBlank(userInfo02)) {
                userInfo02 += " · ";
            }
            userInfo02 += dataItem.getJobHunterPositionName();
        }
        viewHolder.tvUserInfo02.setText(userInfo02);
        //设置优势
        if (StringUtils.isNotBlank(dataItem.getJobHunterAdvantage())) {
            viewHolder.tvAdvantage.setText(dataItem.getJobHunterAdvantage());
        } else {
            // Set to empty rather than left alone, or a reused holder would keep the last record's
            // advantage.
            viewHolder.tvAdvantage.setText("");
        }

        //设置技能标签列表
        //清空原始数据
        viewHolder.wlSkillItemList.removeAllViews();
        //技能标签赋值
        if (StringUtils.isNotBlank(dataItem.getJobHunterSkill())) {
            // Commas separate tags; String.split discards trailing empty pieces, so "a,b," makes
            // two tags, but "a,,b" makes three, one of them empty.
            String[] skillArr = dataItem.getJobHunterSkill().split(",");
            for (String skillItem : skillArr) {
                //标签项样式
                PmTextView itemView = new PmTextView(mContext);
                // Tag height, side padding, text size, background and color all come from
                // resources, and each tag is a new view added after the wrap layout was emptied
                // above.
                itemView.setHeight(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_42));
                itemView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0, mContext.getResources().getDimensionPixelSize(R.dimen.space_px_dp_20), 0);
                // getDimension gives pixels but setTextSize expects sp, hence the conversion.
                itemView.setTextSize(DensityUtils.px2sp(mContext.getResources().getDimension(R.dimen.space_px_sp_24)));
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(skillItem);
                itemView.setBackgroundResource(R.drawable.bg_radius6_f8f8f9);
                itemView.setTextColor(ContextCompat.getColor(mContext, R.color.color999999));

                viewHolder.wlSkillItemList.addView(itemView);
            }
        }

        //设置用户头像
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getJobHunterAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new FitCenter(mContext), new GlideCircleTransform(mContext))
                .crossFade()
                .into(viewHolder.ivUserAvatar);
        //设置Item点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when tapped, so a listener registered later still works; dataItem is
                // fixed to the record bound at that time.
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

    public void setData(List<InterestedJobHunterRecord> dataList) {
        // Clear then addData, so replacing the data refreshes the view once.
        mDataList.clear();

        addData(dataList);
    }

    public void addData(List<InterestedJobHunterRecord> dataList) {
        // Passing null throws from ArrayList.addAll; an empty list still refreshes every row.
        mDataList.addAll(dataList);

        super.notifyDataSetChanged();
    }

    public void setOnItemEventListener(OnItemEventListener onItemEventListener) {
        // Holds a single listener; null turns off click forwarding.
        this.onItemEventListener = onItemEventListener;
    }


    /**
     * Callback for card taps that receives the tapped record.
     */
    public interface OnItemEventListener {
        void onItemClick(InterestedJobHunterRecord dataItem);
    }

}
