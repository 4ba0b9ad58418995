/*
 * Lists the jobs the current user has published, filtered by a status picked from a popup on the
 * title, and lets the user open, add or pin a job. initParms creates the API service and reads the
 * pinning cost. initView then binds the views, loads the list and wires the events, in that order,
 * because initDataList needs apiService and the adapter already set. Every refresh goes through
 * initDataList: after a filter change, after a successful pin, and after an OK result from the add
 * or detail screens. Listeners and callbacks reach the activity through the static instance.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.boss.adapter.ManagerJobDataListAdapter;
import com.pm.product.zp.ui.common.popup.FilterDataUtil;
import com.pm.product.zp.ui.common.popup.SelectFilter01PopupWindow;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 职位管理
 */
public class ManagerJobActivity extends AppBaseActivity {
    /**
     * Set in initView and cleared in onDestroy only while it still points at this object, so
     * destroying an older copy won't clear a newer one; getInstance returns null before initView
     * and after destruction.
     */
    private static ManagerJobActivity instance;

    /*参数*/
    private int REQUEST_ADD = 101, REQUEST_VIEW = 102;
    private PopupWindow popupWindow = null;
    private Handler handler = null;
    private ApiService apiService = null;
    /**
     * Status filter sent as "status" with every list request; starts at 0 and is replaced by the
     * item data of the filter picked in the popup.
     */
    private long searchStatus = 0;
    /**
     * Integral cost shown in the pin confirmation text; stays 5 when the config read in initParms
     * throws.
     */
    long topIntegral = 5L;

    /*视图 绑定 UI*/
    private LinearLayout llItemList;
    private PmTextView tvTitle;
    private PmTextView tvAddJob;

    private SuperRecyclerView rlJobDataList;
    private ManagerJobDataListAdapter managerJobDataListAdapter;

    /**
     * 获得实例
     */
    public static ManagerJobActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 打开当前页面
     *
     * @param baseActivity
     * @param requestCode
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, ManagerJobActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化参数
     *
     * @param parms
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, true);
        try {
            // Any exception from the config read is swallowed, leaving topIntegral at its default.
            topIntegral = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_BOSS_TOP_INTEGRAL, false);
        } catch (Exception e) {

        }
    }

    /**
     * 绑定布局
     *
     * @return
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_manager_job;
    }

    /**
     * 初始化控件
     *
     * @param bindView
     */
    @Override
    public void initView(View bindView) {
        // Must be assigned before initData runs, because the request callback is built with
        // getInstance().
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    /*初始化View*/
    private void initView() {
        /*UI标签绑定*/
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvAddJob = (PmTextView) findViewById(R.id.tv_add_job);
        rlJobDataList = (SuperRecyclerView) findViewById(R.id.rl_job_data_list);
        rlJobDataList.setLayoutManager(new LinearLayoutManager(this));
        rlJobDataList.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        managerJobDataListAdapter = new ManagerJobDataListAdapter(this);
        managerJobDataListAdapter.setOnItemEventListener(new ManagerJobDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(JobInfo dataItem) {
                // Opens the detail screen under REQUEST_VIEW; an OK result from it reloads the
                // list in onActivityResult.
                BossJobDetailActivity.startActivity(ManagerJobActivity.getInstance(), dataItem, REQUEST_VIEW);
            }

            @Override
            public void onJobTop(JobInfo dataItem) {
                // With topIntegral at 5 the message reads 置顶将扣除5个积分, so the text always matches
                // the configured cost.
                PmAlertDialogHelper.createConfirmDialog(ManagerJobActivity.getInstance(),
                        "置顶将扣除" + topIntegral + "个积分，置顶后，牛人将优先看到此职位，确认置顶？",
                        "取消",
                        "确认",
                        new PmAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doCancelAction() {
                                // The pin request is sent from doCancelAction; doOkAction does
                                // nothing.
                                topJob(dataItem);
                            }

                            @Override
                            public void doOkAction() {

                            }
                        });
            }
        });
        rlJobDataList.setAdapter(managerJobDataListAdapter);
        /*筛选器*/
        llItemList = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_window_select_filter_01, null);
    }

    /*初始化数据*/
    private void initData() {
        initDataList();
    }

    /*初始化事件*/
    private void initEvent() {
        tvAddJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor with a new JobInfo under REQUEST_ADD; an OK result from it
                // reloads the list.
                EditJobActivity.startActivity(ManagerJobActivity.getInstance(), new JobInfo(), REQUEST_ADD);
            }
        });
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built each time the title is tapped, using the header and the v_bg
                // view from this layout.
                SelectFilter01PopupWindow selectFilter01PopupWindow = SelectFilter01PopupWindow.getInstance(ManagerJobActivity.getInstance(), findViewById(R.id.rl_header), findViewById(R.id.v_bg));
                selectFilter01PopupWindow.setOnEventListener(new SelectFilter01PopupWindow.OnEventListener() {
                    @Override
                    public void onSelect(FilterItem item) {
                        // The chosen item's data becomes the status filter and its name the title,
                        // then the list is fetched again with the new status.
                        searchStatus = item.getItemData();
                        tvTitle.setText(item.getItemName());
                        initDataList();
                    }
                });
                // Passes the current status with an empty name, together with the job status list
                // from FilterDataUtil.
                selectFilter01PopupWindow.showPopupWindow(new FilterItem(searchStatus, ""), FilterDataUtil.getFilterJobStatusList());
            }
        });
    }

    /*网络数据 加载*/

    /**
     * 加载职位列表
     */
    private void initDataList() {
        // Default params plus the user id and current status are signed by AppTools.getSignParams
        // before sending.
        HashMap<String, Object> dataJson = getDefaultParams();
        dataJson.put("userId", ACacheUtils.getUserId());
        dataJson.put("status", searchStatus);
        apiService.getPublishJobList(AppTools.getSignParams(dataJson)).enqueue(new PmCallback<BaseCallModel<List<JobInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<JobInfo>>> response) {
                // The adapter is replaced only when code is 0 and data is non-null; otherwise it
                // keeps its previous rows.
                if (response.body().code == 0 && response.body().data != null) {
                    managerJobDataListAdapter.setData(response.body().data);
                }
            }
        });
    }

    /**
     * 职位置顶
     *
     * @param dataItem
     */
    private void topJob(JobInfo dataItem) {
        HashMap<String, Object> dataJson = getDefaultParams();
        dataJson.put("id", dataItem.getId());
        // On success the tip is shown and the list is fetched again with the current status
        // filter.
        apiService.topJob(AppTools.getSignParams(dataJson)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                AppUtils.showTips("置顶成功");
                initDataList();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same reload; other codes or non-OK results leave the list
        // unchanged.
        if (REQUEST_ADD == requestCode && RESULT_OK == resultCode) {
            initDataList();
        } else if (REQUEST_VIEW == requestCode && RESULT_OK == resultCode) {
            initDataList();
        }
    }

    @Override
    public void finish() {
        // Every finish sets RESULT_OK with an empty intent, so the caller that opened this screen
        // for result always receives OK.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
