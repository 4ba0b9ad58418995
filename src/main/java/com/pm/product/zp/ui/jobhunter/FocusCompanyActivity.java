/*
 * Shows the companies the current job hunter follows as a paged list that loads more rows as the
 * user scrolls. initDataList asks for the page after a given item id: 0 loads the first page and
 * replaces the list, while a positive id appends. The isMax flag, recomputed from each page's
 * size, stops further requests once a page comes back shorter than
 * BaseConstant.PAGE_LOAD_DATA_COUNT. Tapping a company opens its detail screen, and tapping the
 * empty view reloads the first page.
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
import com.pm.product.zp.model.CompanyInfo;
import com.pm.product.zp.ui.jobhunter.adapter.CompanyDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 功能描述: 关注的公司
 */
public class FocusCompanyActivity extends AppBaseActivity {
    /**
     * Static handle set in initView and cleared in onDestroy; getInstance() supplies the Context
     * for the layout manager, adapter and detail navigation.
     */
    private static FocusCompanyActivity instance;

    private PmTextView tvTitle;
    private SuperRecyclerView rlCompanyDataListView;
    private CompanyDataListAdapter companyDataListAdapter;

    private ApiService apiService = null;
    /**
     * True once a short page arrives; recomputed on every response, so a first-page reload that
     * returns a full page sets it false again.
     */
    private boolean isMax = false;
    private Handler handler = null;

    public static FocusCompanyActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, FocusCompanyActivity.class);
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
        return R.layout.activity_focus_company;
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
        // Clears the static only if it still points here, so a newer screen's handle survives.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("关注的公司");

        rlCompanyDataListView = (SuperRecyclerView) findViewById(R.id.rl_company_list);
        rlCompanyDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        final PmDivItemDecoration divItemDecoration = new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16),false);
        rlCompanyDataListView.addItemDecoration(divItemDecoration);

        companyDataListAdapter = new CompanyDataListAdapter<CompanyInfo>(getInstance());

        companyDataListAdapter.setOnItemEventListener(new CompanyDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CompanyInfo dataItem) {
                // Opens the detail screen for the tapped company's id.
                CompanyDetailActivity.startActivity(getInstance(), dataItem.getId());
            }
        });

        rlCompanyDataListView.setAdapter(companyDataListAdapter);
        // The second argument is the item threshold that triggers onMoreAsked near the end of the
        // list.
        rlCompanyDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Runs after a 10 ms delay; when the last page is already loaded, loadFail("")
                // just hides the loading indicator without a tip.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            initDataList(companyDataListAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Tapping the empty view retries from the first page.
        rlCompanyDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataList(0);
            }
        });
    }

    private void initData() {
        initDataList(0);
    }

    /**
     * Loads one page keyed by the last shown item's id, with 0 meaning start from the top, for the
     * user id held in the cache.
     */
    private void initDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("id", lastDataId);
        params.put("jobHunterId", ACacheUtils.getUserId());
        apiService.getFocusCompanyList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyInfo>>>(MainJobHunterActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyInfo>>> response) {
                List<CompanyInfo> dataList = response.body().data;
                // With a page size of N, a response of N items keeps paging on, while N-1 items or
                // fewer marks the end.
                isMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                // A positive cursor means a scroll load, so rows are appended; 0 replaces the
                // whole list.
                if (lastDataId > 0) {
                    companyDataListAdapter.addData(dataList);
                } else {
                    companyDataListAdapter.setData(dataList);
                }
                rlCompanyDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                loadFail(message);
            }
        });
    }

    /**
     * Always hides the load-more indicator, and shows a tip only when the message is not blank.
     */
    private void loadFail(String msg) {
        rlCompanyDataListView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }
}
