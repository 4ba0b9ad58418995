/*
 * Shows a paged list of job hunters saved by the current boss, loaded through
 * getInterestedJobHunter with the cached user id as bossId. The first page loads on start with id
 * 0 and replaces the adapter data. When the list asks for more, the adapter's last data id is sent
 * as a cursor and the results are appended, until a short page sets isMax. Tapping the empty view
 * reloads from the first page, and tapping an item opens JobHunterDetailActivity for that job
 * hunter.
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
import com.pm.product.zp.model.InterestedJobHunterRecord;
import com.pm.product.zp.ui.boss.adapter.InterestedJobHunterDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class InterestedJobHunterActivity extends AppBaseActivity {

    /**
     * Set in initView and cleared in onDestroy only while it still refers to this activity.
     */
    private static InterestedJobHunterActivity instance;
    // 初始化公用
    private ApiService apiService = null;
    /**
     * Becomes true once a page arrives shorter than BaseConstant.PAGE_LOAD_DATA_COUNT; while true,
     * load-more requests fetch nothing.
     */
    private boolean isMax = false;
    private Handler handler = null;

    // 非公用部分
    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    private InterestedJobHunterDataListAdapter dataListAdapter;

    public static InterestedJobHunterActivity getInstance() {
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
        Intent intent = new Intent(baseActivity, InterestedJobHunterActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false,  false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    /**
     * instance is set before initView because the layout manager, adapter and item clicks use
     * getInstance().
     */
    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("收藏的牛人");
        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        // Adds spacing between items, using the space_px_dp_16 dimension.
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        dataListAdapter = new InterestedJobHunterDataListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new InterestedJobHunterDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(InterestedJobHunterRecord dataItem) {
                JobHunterDetailActivity.startActivity(getInstance(), dataItem.getJobHunterId());
            }
        });
        rlDataListView.setAdapter(dataListAdapter);
        // After a 10 ms delay, either fetches the next page using the last loaded id as the
        // cursor, or, once isMax is set, hides the progress through loadFail with an empty
        // message, so no tip is shown; 1 is the item threshold passed to SuperRecyclerView.
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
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
        // Tapping the empty view restarts from the first page, which replaces the list and
        // recomputes isMax.
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataList(0L);
            }
        });
    }

    private void initData() {
        initDataList(0L);
    }

    /**
     * filterId 0 requests the first page; a positive id is the last loaded record id and asks for
     * the records after it.
     */
    private void initDataList(final long filterId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("id", filterId);
        params.put("bossId", ACacheUtils.getUserId());
        apiService
                .getInterestedJobHunter(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<InterestedJobHunterRecord>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<InterestedJobHunterRecord>>> res) {
                        List<InterestedJobHunterRecord> tmpDataList = res.body().data;
                        // A page shorter than PAGE_LOAD_DATA_COUNT is taken as the last page. For
                        // example, with a page size of 10, receiving 7 items stops further paging.
                        // isMax is recomputed from each page, so reloading from the empty view
                        // clears it when a full page arrives.
                        isMax = tmpDataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                        // Pages after the first are appended, while the first page replaces
                        // whatever the adapter held.
                        if (filterId > 0) {
                            dataListAdapter.addData(tmpDataList);
                        } else {
                            dataListAdapter.setData(tmpDataList);
                        }
                        // Hides the load-more indicator in both cases so the next scroll can
                        // trigger another request.
                        rlDataListView.hideMoreProgress();
                    }
                    @Override
                    public void onFail(int code, String message) {
                        loadFail(message);
                    }
                });
    }

    /**
     * Used both for real errors and for the end of the list; a blank message only stops the
     * progress without showing a tip.
     */
    private void loadFail(String message) {
        rlDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(message)) {
            AppUtils.showTips(message);
        }
    }

}
