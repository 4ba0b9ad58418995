/*
 * Shows the current job hunter's interviews as a list that pages by page number: searchPage starts
 * at PAGE_START_INDEX and load-more raises it by one before each request. The public
 * initView(View) stores the static instance and creates the handler, then the private initView
 * sets up the list and its callbacks, and initData loads the first page. initDataList replaces the
 * rows on the start page and appends them on later pages. A failed load-more lowers searchPage
 * back by one. Tapping a row opens the detail page for a result, and the record it returns is
 * swapped into the adapter in onActivityResult.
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
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.jobhunter.adapter.InterviewDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 面试列表-页面
 */
public class InterviewListActivity extends AppBaseActivity {
    private static InterviewListActivity instance;

    private SuperRecyclerView rlDataListView;
    private PmTextView tvTitle;
    private InterviewDataListAdapter dataListAdapter;
    /**
     * Request code for the detail page; onActivityResult acts only on results that carry this
     * code.
     */
    private int REQUEST_INTERVIEW_DETAIL = 101;

    public static InterviewListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, InterviewListActivity.class);
        baseActivity.startActivity(intent);
    }

    private ApiService apiService = null;
    /**
     * Becomes true after a short page. Only the empty-view retry sets it back to false, because
     * onSuc never clears it.
     */
    private boolean isMax = false;
    /**
     * Holds the page that the next or current request asks for. Load-more increments it before the
     * request, and onFail undoes that increment, so a retry asks for the same page again.
     */
    private int searchPage = BaseConstant.PAGE_START_INDEX;
    private Handler handler = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList sends every request through this service.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(InterviewListActivity.this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        // Set before the private initView runs, because that method passes getInstance() as the
        // context for the layout manager and the adapter.
        instance = this;
        // The handler is created here, during view setup; onActivityResult later posts the adapter
        // update to it.
        handler = new Handler();

        // 初始化视图
        initView();
        // 初始化数据
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("面试");

        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        // 分割线
        rlDataListView.addItemDecoration(
                new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));

        // 设置适配器
        dataListAdapter = new InterviewDataListAdapter<InvitedInterviewRecord>(getInstance());
        dataListAdapter.setOnItemEventListener(new InterviewDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(InvitedInterviewRecord dataItem) {
                // Opens the detail page with REQUEST_INTERVIEW_DETAIL, so that an updated record
                // comes back to onActivityResult.
                JobHunterInterviewDetailActivity.startActivity(getInstance(), dataItem.getId(), REQUEST_INTERVIEW_DETAIL);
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
                        // With paging still open, the page goes up by one before the request: with
                        // a start index S, the first load-more asks for page S+1. Otherwise
                        // loadFail("") only hides the spinner.
                        if (!isMax) {
                            // 获取列表数据
                            searchPage++;
                            initDataList();
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // 数据为空点击事件监听
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取列表数据
                searchPage = BaseConstant.PAGE_START_INDEX;
                isMax = false;
                initDataList();
            }
        });
    }

    private void initData() {
        // 获取列表数据
        searchPage = BaseConstant.PAGE_START_INDEX;
        initDataList();
    }

    private void initDataList() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("page", searchPage);
        params.put("jobHunterId", ACacheUtils.getUserId());

        apiService.getInterviewJobList(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<InvitedInterviewRecord>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<InvitedInterviewRecord>>> response) {
                        List<InvitedInterviewRecord> dataList = response.body().data;
                        // Any page with fewer than PAGE_LOAD_DATA_COUNT items, including an empty
                        // page, ends paging.
                        if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }

                        // Pages after the start index are appended; the start page replaces the
                        // list.
                        if (searchPage > BaseConstant.PAGE_START_INDEX) {
                            dataListAdapter.addData(dataList);
                        } else {
                            dataListAdapter.setData(dataList);
                        }

                        rlDataListView.hideMoreProgress();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The page is stepped back only above the start index. For example, a
                        // failed request for S+1 returns to S, and the next load-more asks for S+1
                        // again.
                        if (searchPage > BaseConstant.PAGE_START_INDEX) {
                            searchPage--;
                        }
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if the field still refers to this activity, so a newer instance keeps its
        // reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful result from the detail request whose intent carries
        // RESPONSE_DATA. Any other result leaves the list unchanged.
        if (REQUEST_INTERVIEW_DETAIL == requestCode && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
                // The extra is cast to InvitedInterviewRecord and passed to adapter.replace, which
                // runs through the handler created in initView(View).
                final InvitedInterviewRecord invitedInterviewRecord = (InvitedInterviewRecord) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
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
