/*
 * Shows a paged list of records of people who viewed the current job hunter, and pages by the last
 * item's id rather than by page number. initView sets up the list, a row click that opens
 * BossDetailActivity with the record's boss id, a load-more listener and an empty-view tap that
 * reloads. initData then fetches the first page. initDataList sends the cached user id and the
 * last id; its callback replaces or appends adapter data and sets isMax when a page comes back
 * short, which stops further requests. The static instance is set in initView and cleared in
 * onDestroy.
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
import com.pm.product.zp.model.PreviewBossRecord;
import com.pm.product.zp.ui.jobhunter.adapter.PreviewBossDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 求职者-查看过我的人页
 */
public class PreviewBossActivity extends AppBaseActivity {
    //Activity实例
    private static PreviewBossActivity instance = null;

    //接口请求框架
    private ApiService apiService = null;

    //控件
    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    private PreviewBossDataListAdapter dataListAdapter;

    //标记
    private boolean isMax = false;
    private Handler handler = null;

    /**
     * Returns the static instance, which is non-null from initView until onDestroy; the layout
     * manager, adapter and callbacks here use it as their context.
     */
    public static PreviewBossActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear only while the static still points to this activity, so a newer instance that
        // already replaced it is not wiped out.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, PreviewBossActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList sends every request through apiService, so it has to be created before the
        // first load.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        // Assigned before initView() and initData() because both pass getInstance() as the context
        // for the layout manager, adapter and PmCallback.
        instance = this;
        handler = new Handler();
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("看过我的人");
        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        dataListAdapter = new PreviewBossDataListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new PreviewBossDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(PreviewBossRecord dataItem) {
                BossDetailActivity.startActivity(getInstance(), dataItem.getBossId());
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
                        // With the threshold of 1 given to setupMoreListener, this runs as the
                        // list nears its end; once isMax is set, no request is made and
                        // loadFail("") only hides the progress, with no tip.
                        if (!isMax) {
                            // The next page is keyed by the adapter's last data id, and any id
                            // above 0 makes onSuc append instead of replace.
                            initDataList(dataListAdapter.getLastDataId());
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
                // Reloads from id 0, which replaces the list and lets onSuc reset isMax.
                initDataList(0);
            }
        });
    }

    private void initData() {
        initDataList(0);
    }

    /**
     * 初始化数据列表
     */
    private void initDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // An id of 0 asks for the first page; a positive id asks for the records that follow that
        // item.
        params.put("id", lastDataId);
        params.put("jobHunterId", ACacheUtils.getUserId());
        apiService.getPreviewBoss(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<PreviewBossRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<PreviewBossRecord>>> response) {
                List<PreviewBossRecord> dataList = response.body().data;
                // Only a first-page load clears isMax, so a refresh re-enables paging; the
                // short-page check below can set it again, e.g. if PAGE_LOAD_DATA_COUNT were 10, a
                // reply of 7 records ends paging.
                if (lastDataId <= 0) {
                    isMax = false;
                }
                //判断是否分页加载结束
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    isMax = true;
                }
                if (lastDataId > 0) {
                    dataListAdapter.addData(dataList);
                } else {
                    dataListAdapter.setData(dataList);
                }
                //刷新加载结束
                rlDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // isMax and the adapter data stay unchanged, so the next load-more asks again with
                // the same last id.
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
