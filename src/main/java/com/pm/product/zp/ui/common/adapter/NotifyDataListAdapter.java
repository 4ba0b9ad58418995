/*
 * Shows notifications as rows with a relative time, a fixed type label and text, and adds an
 * action button for two notification kinds: one redeems a gift package through the API, the other
 * opens the share-invite screen. The adapter builds its own ApiService from the shared Retrofit
 * instance, and uses the BaseActivity both for the API callback and as the launch context. Rows
 * come in through setData (clear, then addData) or addData (append, then full rebind), and
 * getLastDataId exposes the id of the final row. A tap elsewhere on a row goes to an optional item
 * listener.
 */
package com.pm.product.zp.ui.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.NotifyInfo;
import com.pm.product.zp.ui.boss.ShareInviteActivity;
import com.pm.product.zp.ui.common.viewholder.NotifyDataItemViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class NotifyDataListAdapter<T> extends RecyclerView.Adapter {

    /**
     * Created once per adapter and shared by every gift-button click.
     */
    private ApiService apiService = null;
    protected BaseActivity mBaseActivity;
    protected List<NotifyInfo> mDataList;

    public NotifyDataListAdapter(BaseActivity baseActivity){
        mBaseActivity = baseActivity;
        apiService = AppTools.getRetrofit().create(ApiService.class);
        this.mDataList = new ArrayList<>();
    }

    /**
     * Returns the last notification's id, or 0 when nothing is loaded; rows with ids 9, 7, 6 give
     * 6.
     */
    public long getLastDataId(){
        long result = 0;
        if(mDataList.size() > 0)
            result = mDataList.get(mDataList.size()-1).getId();
        return result;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notify_item,parent,false);
        NotifyDataItemViewHolder viewHolder = new NotifyDataItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotifyDataItemViewHolder viewHolder = (NotifyDataItemViewHolder)holder;
        NotifyInfo dataItem = mDataList.get(position);
        viewHolder.setItemPosition(position);
        viewHolder.tvNotifyTime.setText(StringUtils.friendly_time(dataItem.getCreateTime()));
        viewHolder.tvNotifyType.setText("系统通知");
        // For new-boss and new-job-hunter notifications, the text comes from the "text" key of the
        // parsed biz data instead of the plain text field.
        if(dataItem.getBizType() == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_BOSS){
            viewHolder.tvNotifyText.setText(dataItem.getBizDataJSON().getString("text"));
        }
        else if(dataItem.getBizType() == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_NEW_JOB_HUNTER){
            viewHolder.tvNotifyText.setText(dataItem.getBizDataJSON().getString("text"));
        }
        else{
            viewHolder.tvNotifyText.setText(dataItem.getText());
        }

        // The button is hidden first on every bind because holders are recycled; without this, a
        // row that reuses a holder from a gift or upgrade row would keep that row's button and
        // action.
        viewHolder.tvOptBtn.setVisibility(View.GONE);
        if(dataItem.getBizType() == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_BOSS_GIFT){
            viewHolder.tvOptBtn.setText("使用");
            viewHolder.tvOptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds the gift level read from the biz JSON to the default params, and the
                    // whole map is signed before the call.
                    HashMap<String, Object> params = AppTools.getDefaultParams();
                    params.put("level",dataItem.getBizDataJSON().getIntValue("level"));
                    apiService.useGiftPackage(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(mBaseActivity) {
                        @Override
                        public void onSuc(Response<BaseCallModel<Object>> response) {
                            AppUtils.showTips("大礼包使用成功");
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // Failure handling is left to PmCallback's default onFail.
                            super.onFail(code, message);
                        }
                    });
                }
            });
            viewHolder.tvOptBtn.setVisibility(View.VISIBLE);
        }
        else if(dataItem.getBizType() == BaseConstant.CUSTOMER_NOTIFICATION_TYPE_BOSS_UPGRADE && dataItem.getBizData().equals(String.valueOf(BaseConstant.LEVEL_BOSS_2))){
            viewHolder.tvOptBtn.setText("分享");

            viewHolder.tvOptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInviteActivity.startActivity(mBaseActivity);
                }
            });
            viewHolder.tvOptBtn.setVisibility(View.VISIBLE);

        }

        // The row click is separate from the button click; it hands over the bound notification
        // and is skipped when no listener is registered.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != onItemEventListener)
                    onItemEventListener.onItemClick(dataItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setData(List<NotifyInfo> dataList){
        mDataList.clear();
        addData(dataList);
    }

    public void addData(List<NotifyInfo> dataList){
        mDataList.addAll(dataList);
        super.notifyDataSetChanged();
    }


    //region > item事件
    protected OnItemEventListener onItemEventListener;

    public void setOnItemEventListener(OnItemEventListener onItemEventListener){
        this.onItemEventListener = onItemEventListener;
    }

    public interface OnItemEventListener{
        void onItemClick(NotifyInfo dataItem);
    }
    //endregion
}
