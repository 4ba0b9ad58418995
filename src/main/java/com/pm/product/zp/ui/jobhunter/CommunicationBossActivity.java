/*
 * Lists the jobs the current job hunter has talked about, loaded page by page. initView sets up
 * the recycler list, its adapter and a load-more listener. initDataList sends each page request:
 * an id of 0 asks for the first page and replaces the list, and a positive id, taken from the
 * adapter's last item, appends. isMax is recomputed after every successful page and decides
 * whether a later load-more sends another request or only stops the spinner through loadFail.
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
import com.pm.product.zp.model.CommunicationRecord;
import com.pm.product.zp.ui.jobhunter.adapter.CommunicationJobDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 沟通的职位列表
 */

public class CommunicationBossActivity extends AppBaseActivity {


    /**
     * Set at the start of initView and cleared in onDestroy; the list setup, the item click and
     * the request callback all use it as their activity.
     */
    private static CommunicationBossActivity instance;


    //UI
    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    private CommunicationJobDataListAdapter dataListAdapter;

    //网络请求
    private ApiService apiService = null;
    /**
     * True once a page came back shorter than a full page, meaning there is nothing more to fetch.
     */
    private boolean isMax = false;

    private Handler handler = null;


    public static CommunicationBossActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, CommunicationBossActivity.class);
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
        // Must be set before initView() runs, because that method hands getInstance() to the
        // layout manager and the adapter; set later, they would receive null.
        instance = this;
        handler = new Handler();
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("沟通过的职位");

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        dataListAdapter = new CommunicationJobDataListAdapter<>(getInstance());

        dataListAdapter.setOnItemEventListener(new CommunicationJobDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CommunicationRecord dataItem) {
                // Uses the static instance at tap time rather than the enclosing object.
                JobDetailActivity.startActivity(CommunicationBossActivity.getInstance(), dataItem.getJobId());
            }
        });

        rlDataListView.setAdapter(dataListAdapter);
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The page request runs 10 ms later, posted on a new Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Past the last page, loadFail with an empty message only hides the
                        // load-more spinner and shows no tip.
                        if (!isMax) {
                            initDataList(dataListAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);

            }
        }, 1);

        // Tapping the empty view reloads from the first page.
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDataList(0);
            }
        });
    }

    private void initData() {

        initDataList(0);
    }


    private void initDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Paging cursor: 0 for the first page, otherwise the id of the last loaded item.
        params.put("id", lastDataId);
        params.put("jobHunterId", ACacheUtils.getUserId());
        apiService.getCommunicationJob(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CommunicationRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CommunicationRecord>>> response) {
                List<CommunicationRecord> dataList = response.body().data;
                // Example: if PAGE_LOAD_DATA_COUNT were 20, a reply of 7 rows sets isMax. A reply
                // of exactly 20 leaves it false, so one more request follows, which may return
                // nothing.
                isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                // A positive cursor appends the page, and 0 replaces all rows, so a reload from
                // the empty view starts fresh.
                if (lastDataId > 0) {
                    dataListAdapter.addData(dataList);
                } else {
                    dataListAdapter.setData(dataList);
                }
                rlDataListView.hideMoreProgress();

            }

            @Override
            public void onFail(int code, String msg) {
                // Server failures go through loadFail, which hides the spinner and shows the
                // message when it is not blank.
                loadFail(msg);
            }
        });
    }

    private void loadFail(String msg) {
        rlDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy(), and only while the reference is still this object, so a
        // newer screen keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }


}
