/*
 * Shows the jobs that the current job hunter is interested in, as a list that pages by cursor: the
 * first request sends id 0 and each later request sends the id of the last record the adapter
 * holds. The public initView(View) stores the static instance, then the private initView sets up
 * the list, the click-to-job-detail listener, load-more and a tap-to-retry empty view, and
 * initData sends the first request. initDataList posts the signed parameters through ApiService. A
 * reply replaces the rows for cursor 0 and appends them otherwise, and it sets isMax when the page
 * is short.
 */
package com.pm.product.zp.ui.jobhunter;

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
import com.pm.product.zp.model.InterestedJobRecord;
import com.pm.product.zp.ui.jobhunter.adapter.InterestedJobDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 感兴趣的职位-页面
 */
public class InterestedJobActivity extends AppBaseActivity {
    /**
     * Set in initView(View) and used through getInstance() as the context for the list, the
     * adapter, the detail launch and the request callback.
     */
    private static InterestedJobActivity instance;

    private SuperRecyclerView rlDataListView;
    private PmTextView tvTitle;
    private InterestedJobDataListAdapter dataListAdapter;

    public static InterestedJobActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, InterestedJobActivity.class);
        baseActivity.startActivity(intent);
    }

    private ApiService apiService = null;
    /**
     * Set again on each successful load, so a reload from id 0 after a short page can clear it;
     * while it is true, load-more requests nothing.
     */
    private boolean isMax = false;
    private Handler handler = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList uses this service for every request.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(InterestedJobActivity.this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        // Assigned first, because the private initView passes getInstance() as the context for the
        // layout manager and the adapter.
        instance = this;
        handler = new Handler();

        // 初始化视图
        initView();
        // 初始化数据
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("感兴趣的职位");

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        // 分割线
        rlDataListView.addItemDecoration(
                new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));

        // 设置适配器
        dataListAdapter = new InterestedJobDataListAdapter<InterestedJobRecord>(getInstance());
        dataListAdapter.setOnItemEventListener(new InterestedJobDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(InterestedJobRecord dataItem) {
                // Opens the job detail page for the tapped record's job id.
                JobDetailActivity.startActivity(getInstance(), dataItem.getJobId());
            }
        });
        rlDataListView.setAdapter(dataListAdapter);

        // 设置加载更多
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // 加载更多数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cursor for the next page is the id of the last record already
                        // loaded. Once isMax is set, loadFail("") only hides the progress
                        // indicator, since a blank message shows no tip.
                        if (!isMax) {
                            // 获取列表数据
                            initDataList(dataListAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // 数据为空点击事件监听
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            // A tap on the empty view retries from id 0, which replaces whatever the adapter
            // holds.
            @Override
            public void onClick(View v) {
                // 获取列表数据
                initDataList(0);
            }
        });
    }

    private void initData() {
        // 获取列表数据
        initDataList(0);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still refers to this activity, so a newer instance that
        // replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * lastDataId 0 requests the first page; a positive value requests the records that follow that
     * id for the cached user id.
     */
    private void initDataList(long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("id", lastDataId);
        params.put("jobHunterId", ACacheUtils.getUserId());

        apiService.getInterestedJob(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<InterestedJobRecord>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<InterestedJobRecord>>> response) {
                        List<InterestedJobRecord> dataList = response.body().data;
                        // A page with exactly PAGE_LOAD_DATA_COUNT items leaves paging open; any
                        // shorter page, even an empty one, marks the end.
                        isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;

                        // A positive cursor means load-more, so the rows are appended; 0 means a
                        // first load or a retry, so they replace the list.
                        if (lastDataId > 0) {
                            dataListAdapter.addData(dataList);
                        } else {
                            dataListAdapter.setData(dataList);
                        }

                        rlDataListView.hideMoreProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure the adapter keeps its current rows; loadFail hides the
                        // spinner and shows the server message.
                        loadFail(message);
                    }
                });
    }

    /**
     * Hides the load-more spinner, and shows msg as a tip only when it is not blank.
     */
    private void loadFail(String msg) {
        rlDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
