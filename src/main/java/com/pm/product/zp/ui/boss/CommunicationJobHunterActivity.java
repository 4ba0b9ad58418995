/*
 * Shows a paged list of job hunters the boss has talked with. initDataList(0) loads the first page
 * and replaces the adapter's data. When the list is scrolled near its end, the next page is
 * requested using the adapter's last data id, unless isMax says the server has no more. isMax
 * becomes true whenever a page comes back shorter than PAGE_LOAD_DATA_COUNT. Tapping a row opens
 * that job hunter's detail page, and tapping the empty view reloads from the start.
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
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.ui.boss.adapter.CommunicationJobHunterDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 沟通的牛人
 *
 */
public class CommunicationJobHunterActivity extends AppBaseActivity {

    /**
     * Set in initView and cleared in onDestroy only if it is still this activity; getInstance()
     * supplies the context for the adapter, the layout manager and the request callbacks.
     */
    private static CommunicationJobHunterActivity instance;

    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    private CommunicationJobHunterDataListAdapter dataListAdapter;

    /**
     * API
     */
    private ApiService apiService = null;


    // 是否加载到最后
    private boolean isMax = false;


    private Handler handler = null;


    public static CommunicationJobHunterActivity getInstance() {
        return instance;
    }


    /**
     * Opens this screen from any activity without extras; the list is always scoped to the cached
     * user id.
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, CommunicationJobHunterActivity.class);
        baseActivity.startActivity(intent);
    }


    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // apiService must exist before initView triggers the first request.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false , false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        // Set first because the adapter and callbacks created in initView take getInstance() as
        // their context.
        instance = this;
        handler = new Handler();
        initView();
        initData();
    }


    /**
     * 界面初始化
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("沟通过的牛人");

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        dataListAdapter = new CommunicationJobHunterDataListAdapter(getInstance());
        // A row tap passes the record's job hunter id to the detail screen.
        dataListAdapter.setOnItemEventListener(new CommunicationJobHunterDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CommunicationRecord dataItem) {
                // 打开牛人详情页面
                JobHunterDetailActivity.startActivity(getInstance(),dataItem.getJobHunterId());
            }
        });
        rlDataListView.setAdapter(dataListAdapter);

        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // After a 10 ms delay, either requests the page after the adapter's last id or,
                // once isMax is set, calls loadFail("") only to stop the progress spinner without
                // a tip.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            initDataList(dataListAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        // Tapping the empty view requests the first page again, which replaces any data in the
        // adapter.
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataList(0);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // 0 selects the first page; initDataList treats only ids above 0 as a request for more.
        initDataList(0l);
    }


    /**
     * 加载沟通过的牛人列表
     *
     * @param lastDataId 最后一条数据ID
     */
    private void initDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // lastDataId is sent as id, so the server decides which records follow it.
        params.put("id", lastDataId);
        params.put("bossId", ACacheUtils.getUserId());
        apiService.getCommunicationJobHunter(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CommunicationRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CommunicationRecord>>> response) {
                List<CommunicationRecord> dataList = response.body().data;

                // A short page marks the end; for example, with a page size of 20, a reply of 12
                // rows sets isMax and stops further loads.
                isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;

                // Ids above 0 append the page to the list; 0 replaces the list, so a reload does
                // not duplicate rows.
                if(lastDataId > 0){
                    dataListAdapter.addData(dataList);
                }else{
                    dataListAdapter.setData(dataList);
                }
                rlDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // On failure the spinner is hidden and the server message is shown as a tip.
                loadFail(message);
            }
        });
    }


    /**
     * Always hides the load-more spinner, and shows a tip only when the message is not blank.
     */
    private void loadFail(String msg) {
        rlDataListView.hideMoreProgress();
        if(StringUtils.isNotBlank(msg)){
            AppUtils.showTips(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
    }




}
