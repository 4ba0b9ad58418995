/*
 * Lets a job hunter see their list of career objectives and change their job-search status.
 * initView(View) stores the static instance and creates the Handler, then looks up views, loads
 * data and wires events, in that order. initDataList() fetches the list from the server, gives it
 * to the adapter, caches it and saves the record's has-objective flag. Picking a status sends it
 * to the server; only on success is the local record changed, saved and shown. A RESULT_OK return
 * from the edit screen reloads the list, and finish() reports RESULT_OK to the caller.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.CareerObjectiveDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.CareerObjective;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.picker.JobStatusBean;
import com.pm.product.zp.ui.jobhunter.adapter.CareerObjectiveDataListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/** 求职意向管理 */
public class ManagerCareerObjectiveActivity extends AppBaseActivity {

    /**
     * Holds the most recently created screen. It is set in initView(View) and cleared in onDestroy(),
     * and getInstance() serves as the context for requests and child screens.
     */
    private static ManagerCareerObjectiveActivity instance;

    public static ManagerCareerObjectiveActivity getInstance() { return instance; }

    // 请求码-编辑意向
    private int REQUEST_EDIT = 101;

    /**
     * Uses startActivityForResult so the caller's onActivityResult gets requestCode; finish()
     * below sets RESULT_OK on every exit.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, ManagerCareerObjectiveActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    // 标题头
    private PmTextView tvTitle;

    // 求职状态容器
    private RelativeLayout rlStatus;
    // 求职状态
    private PmTextView tvStatus;
    // 添加求职意向
    private PmTextView tvAddCareerObjective;
    // 求职意向列表容器
    private SuperRecyclerView rlCareerObjective;
    // 求职状态选择器
    private OptionsPickerView pvJobStatus;
    /**
     * Status options for the picker: the picker's first index points into this list, and
     * saveJobStatus() scans it to find the name for a status code.
     */
    private ArrayList<JobStatusBean> jobStatusBeanArrayList = JobStatusBean.getJobStatusList();

    // 异步回调
    private Handler handler = null;
    // 数据访问接口
    private ApiService apiService = null;
    // 适配器
    private CareerObjectiveDataListAdapter careerObjectiveDataListAdapter;
    /**
     * Last list the server returned; null until the first successful load.
     */
    private List<CareerObjective> careerObjectiveList = null;
    /**
     * Stored job-hunter record, read in initData(); both the list callback and saveJobStatus()
     * change it and save it back.
     */
    private JobHunterInfo jobHunterInfo = null;


    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_career_objective;
    }

    @Override
    public void initView(View view) {
        // Set first because the adapter, the request callbacks and the child screens all take
        // getInstance() as their context.
        instance = ManagerCareerObjectiveActivity.this;
        handler = new Handler();
        // Order matters: initData() writes tvStatus, which initView() looks up, and initEvent()
        // builds pvJobStatus before the rlStatus click that shows it can happen.
        initView(); initData(); initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("管理求职意向");
        rlStatus = (RelativeLayout) findViewById(R.id.rl_status);
        tvStatus = (PmTextView) findViewById(R.id.tv_status);
        tvAddCareerObjective = (PmTextView) findViewById(R.id.tv_add_career_objective);

        rlCareerObjective = (SuperRecyclerView) findViewById(R.id.rl_career_objective);
        rlCareerObjective.setLayoutManager(new LinearLayoutManager(this));
        rlCareerObjective.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        careerObjectiveDataListAdapter = new CareerObjectiveDataListAdapter<CareerObjective>(this);
        // Tapping a row opens the edit screen for that objective under REQUEST_EDIT, so a
        // successful edit triggers a reload in onActivityResult.
        careerObjectiveDataListAdapter.setOnItemEventListener(new CareerObjectiveDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(CareerObjective dataItem) {
                EditCareerObjectiveActivity.startActivity(getInstance(), dataItem, REQUEST_EDIT);
            }
        });
        rlCareerObjective.setAdapter(careerObjectiveDataListAdapter);
        // Tapping the list's empty view retries the load.
        rlCareerObjective.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataList();
            }
        });
    }

    private void initData() {
        // A failure reading the stored record is ignored: the status label keeps its layout text
        // and the list still loads.
        try {
            jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
            tvStatus.setText(jobHunterInfo.getJobSearchingStatusName());
        } catch (Exception e) {

        }
        // 加载数据
        initDataList();
    }

    private void initEvent() {
        rlStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvJobStatus.show();
            }
        });
        // 添加求职意向
        tvAddCareerObjective.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding uses the same edit screen with a new empty CareerObjective, so it also
                // returns under REQUEST_EDIT.
                EditCareerObjectiveActivity.startActivity(getInstance(), new CareerObjective(), REQUEST_EDIT);
            }
        });
        // Single-column picker over jobStatusBeanArrayList; the labels are empty and only options1
        // is read.
        pvJobStatus = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The in-memory record changes, is written to local storage and is shown only
                // after the server accepts the status in saveJobStatus().
                saveJobStatus(jobStatusBeanArrayList.get(options1).getStatus());
            }
        })
                .setTextColorCenter(0xFF333333)
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("", "", "")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = (ImageView) v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        PmTextView tvTitle = (PmTextView) v.findViewById(R.id.tv_title);
                        tvTitle.setText("求职状态");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData() fires onOptionsSelect with the current row before
                                // the picker closes; cancel only dismisses it, so no request is
                                // sent.
                                pvJobStatus.returnData();
                                pvJobStatus.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvJobStatus.dismiss();
                            }
                        });
                    }
                })
                .build();
        pvJobStatus.setPicker(jobStatusBeanArrayList);
    }


    /** 获取列表数据 */
    private void initDataList() {
        // Default params plus userId, signed by AppTools.getSignParams before the request is
        // queued.
        HashMap<String, Object> params = getDefaultParams();
        // 用户ID
        params.put("userId", ACacheUtils.getUserId());
        // 操作请求
        apiService.getCareerObjectiveList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CareerObjective>>>(getInstance()){
            @Override
            public void onSuc(Response<BaseCallModel<List<CareerObjective>>> response){
                // Only code 0 with non-null data changes anything; any other response leaves the
                // adapter, the cache and the flag as they were.
                if (response.body().code == 0 && response.body().data != null){
                    careerObjectiveList = response.body().data;

                    careerObjectiveDataListAdapter.setData(careerObjectiveList);
                    // 存数据
                    try {
                        // A cache write failure is ignored so that the flag below is still
                        // updated.
                        CareerObjectiveDataUtil.saveData(careerObjectiveList);
                    } catch (Exception e) {

                    }
                    // The flag is 1 when at least one objective exists and 0 for an empty list;
                    // for example, 3 items give 1 and 0 items give 0.
                    if (careerObjectiveList.size() > 0) {
                        jobHunterInfo.setIsCareerObjective(1);
                    } else {
                        jobHunterInfo.setIsCareerObjective(0);
                    }
                    JobHunterDataUtil.saveJobHunter(jobHunterInfo);
                }
            }
        });
    }

    /** 保存求职状态 */
    private void saveJobStatus(final int jobStatus) {
        // The request sends only the status code plus the default params; userId is not added
        // here.
        HashMap<String, Object> params = getDefaultParams();
        // 求职状态
        params.put("status", jobStatus);
        // 操作请求
        apiService.saveJobStatus(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()){
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                if (response.body().code == 0) {
                    // 保存到本地
                    try {
                        // Copies the code and name of the matching bean; if no bean matches, the
                        // record is saved unchanged.
                        for (JobStatusBean bean : jobStatusBeanArrayList) {
                            if (bean.getStatus() == jobStatus) {
                                jobHunterInfo.setJobSearchingStatus(bean.getStatus());
                                jobHunterInfo.setJobSearchingStatusName(bean.getStatusName());
                            }
                        }
                        JobHunterDataUtil.saveJobHunter(jobHunterInfo);
                        // 页面更新
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvStatus.setText(jobHunterInfo.getJobSearchingStatusName());
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only edit results with RESULT_OK reload the list; other request codes and cancels are
        // ignored.
        if (REQUEST_EDIT == requestCode && resultCode == Activity.RESULT_OK) {
            initDataList();
        }
    }

    @Override
    public void finish() {
        // Empty intent: the caller learns only that the screen closed, with RESULT_OK every time.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer screen's reference is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
