/*
 * Shows the job seekers linked to the current boss's shared jobs as a list paged by record id, and
 * opens a seeker's detail page when a row is tapped. initDataList(0) loads the first page and
 * replaces the adapter's data, while scrolling near the end calls onMoreAsked, which asks for the
 * page after the adapter's last id unless isMax says none is left. Tapping the empty view resets
 * isMax and reloads from the start. Success and failure both end by hiding the load-more progress.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.ShareJobHunterRecord;
import com.pm.product.zp.ui.boss.adapter.ShareJobHunterDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 分享职位的牛人列表
 */
public class ShareJobHunterActivity extends AppBaseActivity {

    /**
     * Set in initView and cleared in onDestroy; the adapter, callbacks and item clicks use this
     * activity through getInstance().
     */
    private static ShareJobHunterActivity instance = null;

    private PmTextView tvTitle;                 //标题栏
    private SuperRecyclerView rlDataListView;   //数据列表
    private ShareJobHunterDataListAdapter dataListAdapter;

    private ApiService apiService = null;

    /**
     * Set to true once a page comes back short and set back to false when the list is reloaded
     * from the empty view.
     */
    private boolean isMax = false;              //是否是最后一页

    private Handler handler = null;

    public static ShareJobHunterActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, ShareJobHunterActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("分享职位的牛人");

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        // getInstance() returns this activity here, since instance was set in initView(View)
        // before this call.
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));

        dataListAdapter = new ShareJobHunterDataListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new ShareJobHunterDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(com.pm.product.zp.model.ShareJobHunterRecord dataItem) {
                JobHunterDetailActivity.startActivity(getInstance(), dataItem.getJobHunterId());
            }
        });
        rlDataListView.setAdapter(dataListAdapter);

        //设置上拉翻页
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, final int itemsBeforeMore, int maxLastVisiblePosition) {
                // The check runs on a short delay instead of inside the scroll callback itself.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断是否是最后一页   是:隐藏加载进度     否:加载数据
                        if(!isMax) {
                            // The adapter's last record id is sent as the cursor, so the server
                            // returns the records after it.
                            initDataList(dataListAdapter.getLastDataId());
                        } else {
                            // A blank message only hides the progress and shows no tip, because no
                            // page is left to load.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        //注册点击监听，列表无数据显示，点击重新加载数据
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first, since a short page earlier would otherwise stop further paging
                // after the reload.
                isMax = false;
                initDataList(0);
            }
        });
    }

    private void initData() {
        initDataList(0);
    }

    /**
     * 初始化分享职位的牛人数据
     */
    private void initDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // An id of 0 asks for the first page; any larger id asks for the records after it.
        params.put("id", lastDataId);
        params.put("bossId", ACacheUtils.getUserId());
        apiService.getShareJobHunter(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<ShareJobHunterRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ShareJobHunterRecord>>> response) {
                List<ShareJobHunterRecord> dataList = response.body().data;
                //判断是否是最后一页记录
                if(dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    isMax = true;
                }
                // Paged loads append to the adapter, while an id of 0 replaces its contents, as on
                // the first load or a reload.
                if(lastDataId > 0) {
                    dataListAdapter.addData(dataList);
                } else {
                    dataListAdapter.setData(dataList);
                }

                rlDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                loadFail(message);
            }
        });
    }

    /**
     * 加载失败回调方法
     */
    private void loadFail(String msg) {
        // Called on both a failed request and a load-more with no pages left, so the progress
        // never stays spinning.
        rlDataListView.hideMoreProgress();
        //弹出错误提示信息
        if(StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }

}
