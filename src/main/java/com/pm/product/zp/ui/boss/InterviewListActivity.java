/*
 * Shows a boss user's paged list of interview records fetched from ApiService, with
 * pull-to-refresh, load-more and tap-to-open detail. initView wires the list and its listeners,
 * initData resets paging, and initDataList requests one page and either replaces or appends the
 * adapter data. The searchPage and isMax fields are shared by all these paths and are read again
 * when a response arrives. A detail screen opened for result may return an updated record, which
 * replaces its entry in the adapter.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.boss.adapter.InterviewDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 面试记录
 */
public class InterviewListActivity extends AppBaseActivity {
    /**
     * Set in initView and cleared in onDestroy; getInstance() supplies the context for the layout
     * manager, adapter, request callback and detail launch.
     */
    private static InterviewListActivity instance;
    private int REQUEST_INTERVIEW_DETAIL = 101;//面试详情
    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    private InterviewDataListAdapter dataListAdapter;
    private ApiService apiService = null;
    /**
     * Becomes true once a page comes back shorter than PAGE_LOAD_DATA_COUNT, after which load-more
     * stops sending requests.
     */
    private boolean isMax = false;
    /**
     * Page of the latest request; incremented before a load-more request and rolled back when that
     * request fails.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX;//页码
    private Handler handler = null;

    public static InterviewListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, InterviewListActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        // Every page request in initDataList goes through this service.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        // Assigned before initView() runs, because that method and the request callback read the
        // activity through getInstance().
        instance = this;
        handler = new Handler();

        initView();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("面试");

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);

        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));

        dataListAdapter = new InterviewDataListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new InterviewDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(InvitedInterviewRecord dataItem) {
                BossInterviewDetailActivity.startActivity(InterviewListActivity.getInstance(), dataItem.getId(), REQUEST_INTERVIEW_DETAIL);
            }
        });

        rlDataListView.setAdapter(dataListAdapter);
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When isMax is set, no request is made; loadFail("") then only hides the
                        // more-progress, since a blank message shows no tip.
                        if (!isMax) {
                            searchPage++;
                            initDataList();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);

        rlDataListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }

    /**
     * Used for first load, pull-to-refresh and empty-view taps; clearing isMax lets load-more work
     * again after a refresh.
     */
    private void initData() {
        searchPage = BaseConstant.PAGE_START_INDEX;
        isMax = false;
        initDataList();
    }

    private void initDataList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Captures the page at send time so a stale response can be recognised. If page 2 is in
        // flight and a refresh resets searchPage to the start index, page 2's response has
        // requestPage != searchPage and is dropped instead of appended.
        final int requestPage = searchPage;
        params.put("page", requestPage);
        params.put("bossId", ACacheUtils.getUserId());

        apiService.getInterviewJobHunterList(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<InvitedInterviewRecord>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<InvitedInterviewRecord>>> response) {
                        if (requestPage != searchPage) {
                            return;
                        }
                        List<InvitedInterviewRecord> dataList = response.body().data;

                        // A page shorter than the page size is treated as the last one.
                        if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {//最后一页
                            isMax = true;
                        }

                        // The first page replaces the adapter contents; later pages are appended.
                        if (requestPage > BaseConstant.PAGE_START_INDEX) {
                            dataListAdapter.addData(dataList);
                        } else {
                            dataListAdapter.setData(dataList);
                        }

                        rlDataListView.hideMoreProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Rolls back only a failed load-more for the current page: if page 3
                        // fails, searchPage returns to 2, so the next load-more asks for page 3
                        // again. A failed first page or a stale request leaves searchPage
                        // untouched.
                        if (requestPage == searchPage && searchPage > BaseConstant.PAGE_START_INDEX) {
                            searchPage--;
                        }
                        // Runs for every failure, so the more-progress is hidden even when the
                        // response was stale.
                        loadFail(message);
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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result from the detail screen that carries a RESPONSE_DATA extra
        // changes the list.
        if (REQUEST_INTERVIEW_DETAIL == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                    final InvitedInterviewRecord invitedInterviewRecord = (InvitedInterviewRecord) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);

                    // Posted to the handler created in initView, so the replace runs after
                    // onActivityResult has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataListAdapter.replace(invitedInterviewRecord);
                        }
                    });
                }
            }
        }
    }
}
