/*
 * Shows a paged list of jobs the current job hunter sent a resume to, paging by page number.
 * initView sets up the list, a row click that opens JobDetailActivity with the job id, load-more
 * and an empty-view refresh. initData then requests the start page. searchPage is incremented
 * before each load-more request and rolled back on failure. onSuc replaces adapter data on the
 * start page and appends on later pages, and sets isMax when a page is shorter than
 * PAGE_LOAD_DATA_COUNT.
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
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.SendCVJobRecord;
import com.pm.product.zp.ui.jobhunter.adapter.SendCVJobDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 求职者-投递简历的职位
 */

public class SendCVJobActivity extends AppBaseActivity {
    //Activity实例
    private static SendCVJobActivity instance = null;

    //接口请求框架
    private ApiService apiService = null;

    //控件
    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    private SendCVJobDataListAdapter dataListAdapter;

    //标记
    private boolean isMax = false;
    /**
     * The page last requested; onSuc reads it to choose between replacing and appending, so it
     * must not change while a request is in flight.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX;
    private Handler handler = null;

    public static SendCVJobActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, SendCVJobActivity.class);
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

    @Override
    protected void onDestroy() {
        // Clears the static before super.onDestroy(), and only while it still points to this
        // activity, so a newer instance is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("投递简历的职位");
        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        dataListAdapter = new SendCVJobDataListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new SendCVJobDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(SendCVJobRecord dataItem) {
                JobDetailActivity.startActivity(getInstance(), dataItem.getJobId());
            }
        });
        rlDataListView.setAdapter(dataListAdapter);
        //加载更多
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(final int overallItemsCount, final int itemsBeforeMore, final int maxLastVisiblePosition) {
                //实现分页加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Reached near the list end (threshold 1); once isMax is set, loadFail("")
                        // only hides the progress.
                        if (!isMax) {
                            // Incremented before the request so params picks up the next page;
                            // from start index S, page S+1 is requested and appended.
                            searchPage++;
                            initDataList();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        //重新刷新
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh resets both the page and isMax, since isMax is otherwise never cleared
                // after paging ends.
                searchPage = BaseConstant.PAGE_START_INDEX;
                isMax = false;
                initDataList();
            }
        });
    }

    private void initData() {
        // Starts from the first page, so onSuc replaces rather than appends.
        searchPage = BaseConstant.PAGE_START_INDEX;
        initDataList();
    }

    /**
     * 初始化数据列表
     */
    private void initDataList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("page", searchPage);
        apiService.sendResumeRecordList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<SendCVJobRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<SendCVJobRecord>>> response) {
                List<SendCVJobRecord> dataList = response.body().data;
                //判断是否分页加载结束
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    isMax = true;
                }
                // Any page past the start index appends; the start page replaces the whole list.
                if (searchPage > BaseConstant.PAGE_START_INDEX) {
                    dataListAdapter.addData(dataList);
                } else {
                    dataListAdapter.setData(dataList);
                }
                //刷新加载结束
                rlDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // Undoes the increment made by load-more so the next attempt retries the same
                // page; the start page is never decremented below PAGE_START_INDEX.
                if (searchPage > BaseConstant.PAGE_START_INDEX) {
                    searchPage--;
                }
                loadFail(message);
            }
        });
    }

    /**
     * 加载失败
     *
     * @param msg
     */
    private void loadFail(String msg) {
        //刷新加载结束
        rlDataListView.hideMoreProgress();
        // A blank message, as passed when paging has ended, hides the progress with no tip.
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
