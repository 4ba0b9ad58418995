/*
 * Shows InvitedInterviewRecord entries as interview cards in a RecyclerView, with one layout and
 * InterviewItemViewHolder for every row. setData and addData fill the backing list and refresh the
 * whole view, while replace swaps one record in place by matching its id. onBindViewHolder writes
 * name, position, salary, status and formatted time, colors the status text by its code, shows the
 * remark only when present and loads the avatar through Glide as a circle. A card tap goes to the
 * single registered OnItemEventListener.
 */
package com.pm.product.zp.ui.boss.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.boss.viewholder.InterviewItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InterviewDataListAdapter<T> extends RecyclerView.Adapter {

    protected Context                            mContext;
    /**
     * Backing list read by getItemCount and onBindViewHolder; setData, addData and replace are the
     * writers here.
     */
    protected List<InvitedInterviewRecord>       mDataList;
    protected OnItemEventListener                onItemEventListener;

    public InterviewDataListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Returns the last record's id, or 0 for an empty list.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = ((InvitedInterviewRecord) mDataList.get(mDataList.size() - 1)).getId();
        }
        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same interview layout is inflated whatever the viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_boss_interview_item, parent, false);
        InterviewItemViewHolder viewHolder = new InterviewItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final InterviewItemViewHolder viewHolder = (InterviewItemViewHolder) holder;
        final InvitedInterviewRecord dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        //设置姓名
        viewHolder.tvUserName.setText(dataItem.getUserName());
        //设置面试职位
        viewHolder.tvInterviewJob.setText(dataItem.getPositionName());
        //设置职位薪酬
        viewHolder.tvInterviewJobSalary.setText(dataItem.getSalaryName());
        //设置面试状态
        viewHolder.tvInterviewStatus.setText(dataItem.getStatusName());
        //设置面试时间
        viewHolder.tvInterviewTime.setText(StringUtils.getFormatTimeString(dataItem.getInterviewTime(), "yyyy-MM-dd HH:mm"));
        // Cancelled, done, rejected and withdrawn interviews get colorAAAAAA, new ones get
        // colorFFC444, and any other status falls to color1DCB93; a color is set on each branch
        // because a recycled holder keeps the previous one.
        if (dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL ||
                dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_DONE ||
                dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_REJECT ||
                dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW) {
            viewHolder.tvInterviewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorAAAAAA));
        } else if (dataItem.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_NEW) {
            viewHolder.tvInterviewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorFFC444));
        } else {
            viewHolder.tvInterviewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color1DCB93));
        }
        //设置邀请备注
        if (StringUtils.isNotBlank(dataItem.getBossRemark())) {
            // A blank remark hides the line, so the card shows neither an empty row nor an older
            // record's remark.
            viewHolder.tvInterviewRemark.setVisibility(View.VISIBLE);
            viewHolder.tvInterviewRemark.setText(dataItem.getBossRemark());
        } else {
            viewHolder.tvInterviewRemark.setVisibility(View.GONE);
        }

        viewHolder.vLine.setVisibility(View.VISIBLE);
        //设置用户头像
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(dataItem.getUserAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new FitCenter(mContext), new GlideCircleTransform(mContext))
                .crossFade()
                .into(viewHolder.ivUserAvatar);
        //设置Item点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, and dataItem is the record bound to this
                // holder.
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

    public void setData(List<InvitedInterviewRecord> dataList) {
        // Clearing and then calling addData gives one refresh for a full replacement.
        mDataList.clear();

        addData(dataList);
    }

    public void addData(List<InvitedInterviewRecord> dataList) {
        // A null list throws from ArrayList.addAll; an empty one still refreshes all rows.
        mDataList.addAll(dataList);

        super.notifyDataSetChanged();
    }

    public void replace(InvitedInterviewRecord interviewRecord) {
        // Finds the first record whose id equals the given one and puts the new record at that
        // same index, so its row keeps its place; if no id matches, nothing changes and no refresh
        // happens.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getId() == interviewRecord.getId()) {
                // Removing and then inserting at i leaves the size and the order of the other
                // records unchanged.
                mDataList.remove(i);
                mDataList.add(i, interviewRecord);
                super.notifyDataSetChanged();
                break;
            }
        }
    }

    public void setOnItemEventListener(OnItemEventListener listener) {
        // Only one listener is kept; null stops click forwarding.
        this.onItemEventListener = listener;
    }


    public interface OnItemEventListener {
        /**
         * Callback for card taps that receives the tapped interview record.
         */
        void onItemClick(InvitedInterviewRecord dataItem);
    }

}
