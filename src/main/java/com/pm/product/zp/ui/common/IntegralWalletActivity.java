/*
 * Shows the logged-in user's point balance and two paged lists of point trade records, one for
 * points in (request type 1) and one for points out (type 0), switched by two tab rows. Each list
 * pages by cursor: it asks the server for records after the adapter's last record id, where id 0
 * means the first page. The id-0 page replaces the list and later pages are appended. A short page
 * sets that list's inIsMax or outIsMax flag, which stops further load-more requests until the
 * empty view is tapped. initParms must run before initView, because initView's initData sends the
 * first request through apiService. The static instance is shared as the Context for adapters,
 * colours and callbacks.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.IntegralTradeRecord;
import com.pm.product.zp.model.JobHunterInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.common.adapter.IntegralTradeDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 积分钱包
 */
public class IntegralWalletActivity extends AppBaseActivity {

    /**
     * Set in initView(View) and used as the Context by adapters, layout managers, colour lookups
     * and PmCallback, so getInstance() returns null before initView runs.
     */
    private static IntegralWalletActivity instance;

    private ApiService apiService = null; // 请求服务接口
    private PmTextView tvTitle;
    private PmTextView tvCurrentIntegral;
    private LinearLayout llIntegralIn;
    private ImageView ivIntegralIn;
    private PmTextView tvIntegralIn;
    private LinearLayout llIntegralOut;
    private ImageView ivIntegralOut;
    private PmTextView tvIntegralOut;

    private SuperRecyclerView rlInDataListView; // 可滑动刷新的列表
    private SuperRecyclerView rlOutDataListView; // 可滑动刷新的列表
    private IntegralTradeDataListAdapter inDataListAdapter;
    private IntegralTradeDataListAdapter outDataListAdapter;

    /**
     * Each flag is set once a page returns fewer than PAGE_LOAD_DATA_COUNT records. While a flag
     * is true, that list's load-more listener stops sending requests.
     */
    private boolean inIsMax = false; // 数据是否已加载完全
    private boolean outIsMax = false; // 数据是否已加载完全

    /**
     * These start as empty objects so that initData still has an object to read when a DataUtil
     * read throws.
     */
    private UserInfo userInfo = new UserInfo(); // 用户信息
    private JobHunterInfo jobHunterInfo = new JobHunterInfo(); // 求职者信息
    private BossInfo bossInfo = new BossInfo(); // 老板信息
    private Handler handler = null;

    public static IntegralWalletActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this activity, so a finishing
        // older instance cannot wipe out a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, IntegralWalletActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Created before initView(View) is called; without it, the first record request in
        // initData would have no service to call.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_integral_wallet;
    }

    @Override
    public void initView(View view) {
        // Assigned before the private initView, because that method passes getInstance() as the
        // Context. initData must follow initView, since it writes into tvCurrentIntegral and the
        // list views.
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("积分钱包");

        tvCurrentIntegral = (PmTextView) findViewById(R.id.tv_current_integral);

        llIntegralIn = (LinearLayout) findViewById(R.id.ll_integral_in);
        ivIntegralIn = (ImageView) findViewById(R.id.iv_integral_in);
        tvIntegralIn = (PmTextView) findViewById(R.id.tv_integral_in);
        llIntegralOut = (LinearLayout) findViewById(R.id.ll_integral_out);
        ivIntegralOut = (ImageView) findViewById(R.id.iv_integral_out);
        tvIntegralOut = (PmTextView) findViewById(R.id.tv_integral_out);


        rlInDataListView = (SuperRecyclerView) findViewById(R.id.rl_in_data_list);
        rlInDataListView.setLayoutManager(new LinearLayoutManager(IntegralWalletActivity.getInstance()));
        rlInDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        inDataListAdapter = new IntegralTradeDataListAdapter<IntegralTradeRecord>(IntegralWalletActivity.getInstance());
        rlInDataListView.setAdapter(inDataListAdapter);
        rlInDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The request is posted 10 ms later, and the cursor is read from the adapter when
                // it runs. Once inIsMax is true, loadFail("") only hides the progress bar, because
                // a blank message shows no tip.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!inIsMax) {
                            initInDataList(inDataListAdapter.getLastDataId()); // 搜索对应的数据
                        } else {
                            loadFail(""); // 加载失败
                        }
                    }
                }, 10);
            }
        }, 1);

        // Tapping the empty view reloads from id 0, which replaces the adapter contents. inIsMax
        // is reset here, so a full first page reopens paging.
        rlInDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inIsMax = false;
                initInDataList(0);
            }
        });


        rlOutDataListView = (SuperRecyclerView) findViewById(R.id.rl_out_data_list);
        rlOutDataListView.setLayoutManager(new LinearLayoutManager(IntegralWalletActivity.getInstance()));
        rlOutDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        outDataListAdapter = new IntegralTradeDataListAdapter<IntegralTradeRecord>(IntegralWalletActivity.getInstance());
        rlOutDataListView.setAdapter(outDataListAdapter);
        rlOutDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Mirrors the in-list load-more logic, using outIsMax, the out adapter and type-0
                // requests.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!outIsMax) {
                            initOutDataList(outDataListAdapter.getLastDataId()); // 搜索对应的数据
                        } else {
                            loadFail(""); // 加载失败
                        }
                    }
                }, 10);
            }
        }, 1);

        rlOutDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets outIsMax and reloads from id 0, which replaces the out adapter's
                // contents, the same as the in list's empty view.
                outIsMax = false;
                initOutDataList(0);
            }
        });
    }

    private void initEvent() {

        llIntegralIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the in tab only swaps icons, colours and visibility. The in list is
                // not refetched, because initData already loaded its first page.
                ivIntegralIn.setImageResource(R.drawable.icon_integral_in_selected);
                tvIntegralIn.setTextColor(ContextCompat.getColor(IntegralWalletActivity.getInstance(), R.color.color333333));
                rlInDataListView.setVisibility(View.VISIBLE);

                ivIntegralOut.setImageResource(R.drawable.icon_integral_out);
                tvIntegralOut.setTextColor(ContextCompat.getColor(IntegralWalletActivity.getInstance(), R.color.color666666));
                rlOutDataListView.setVisibility(View.GONE);
            }
        });

        llIntegralOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivIntegralIn.setImageResource(R.drawable.icon_integral_in);
                tvIntegralIn.setTextColor(ContextCompat.getColor(IntegralWalletActivity.getInstance(), R.color.color666666));
                rlInDataListView.setVisibility(View.GONE);

                ivIntegralOut.setImageResource(R.drawable.icon_integral_out_selected);
                tvIntegralOut.setTextColor(ContextCompat.getColor(IntegralWalletActivity.getInstance(), R.color.color333333));
                rlOutDataListView.setVisibility(View.VISIBLE);
                // The out list is loaded lazily, the first time its tab is opened. If that first
                // page came back empty, 0 is below the page size, so outIsMax is true and later
                // tab switches do not refetch; only tapping the empty view does.
                if(outDataListAdapter.getItemCount() == 0 && !outIsMax){
                    initOutDataList(0); // 搜索对应的数据
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Each read is caught on its own, so one failure does not stop the others, and a failed
        // read keeps the empty default object.
        try {
            userInfo = UserDataUtil.getUserInfo();
        } catch (Exception e) {
        }
        try {
            bossInfo = BossDataUtil.getBossInfo();
        } catch (Exception e) {
        }
        try {
            jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
        } catch (Exception e) {
        }

        // The balance shown depends on the last login role. The job-hunter role shows
        // jobHunterInfo's points; any other role shows bossInfo's points.
        if(userInfo.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER){
            tvCurrentIntegral.setText(String.valueOf(jobHunterInfo.getIntegral()));
        }else{
            tvCurrentIntegral.setText(String.valueOf(bossInfo.getIntegral()));
        }
        // Only the in list is fetched at startup; the out list waits for its tab.
        initInDataList(0);
    }

    /**
     * 初始化数据
     */
    private void initInDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // id is the paging cursor: 0 asks for the first page, otherwise it is the last record id
        // already shown.
        params.put("id", lastDataId);
        params.put("userId", ACacheUtils.getUserId());
        params.put("role", userInfo.getLastLoginRole());
        // Type 1 is what this in list sends; initOutDataList sends 0 to the same endpoint. The
        // whole map is passed through AppTools.getSignParams before sending.
        params.put("type", 1);
        apiService.getIntegralTradeRecord(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<IntegralTradeRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<IntegralTradeRecord>>> response) {
                List<IntegralTradeRecord> dataList = response.body().data;
                // A page shorter than PAGE_LOAD_DATA_COUNT means the server has no more records.
                // If the page size were 10 and 7 came back, inIsMax becomes true, and it stays
                // true until the empty view is tapped to reload.
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    inIsMax = true;
                }
                // Only a cursor above 0 appends. For example, the first call with id 0 replaces
                // the list; if the last shown record then has id 57, the next call with 57 adds
                // its page after the existing rows.
                if (lastDataId > 0) {
                    inDataListAdapter.addData(dataList);
                } else {
                    inDataListAdapter.setData(dataList);
                }
                // Called after both branches, so the load-more spinner stops whether this page
                // replaced the list or was appended.
                rlInDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // The server's failure message is passed on, so loadFail shows it as a tip unless
                // it is blank.
                loadFail(message);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initOutDataList(final long lastDataId) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Same cursor rules as initInDataList; only the type value, adapter, flag and list view
        // differ.
        params.put("id", lastDataId);
        params.put("userId", ACacheUtils.getUserId());
        params.put("role", userInfo.getLastLoginRole());
        params.put("type", 0);
        apiService.getIntegralTradeRecord(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<IntegralTradeRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<IntegralTradeRecord>>> response) {
                List<IntegralTradeRecord> dataList = response.body().data;
                // The same short-page rule as the in list. For example, an empty first page sets
                // outIsMax at once.
                if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                    outIsMax = true;
                }
                // A positive cursor appends to the out adapter; id 0 replaces its contents.
                if (lastDataId > 0) {
                    outDataListAdapter.addData(dataList);
                } else {
                    outDataListAdapter.setData(dataList);
                }
                rlOutDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                // Out-list failures go through the same shared loadFail as the in list.
                loadFail(message);
            }
        });
    }


    /**
     * 加载失败
     */
    private void loadFail(String msg) {
        // 隐藏加载更多的进度条
        rlInDataListView.hideMoreProgress();
        // Both spinners are stopped because loadFail is shared by both lists and does not know
        // which one made the request; hiding an idle spinner is harmless.
        rlOutDataListView.hideMoreProgress();
        // A blank message, such as the "" passed when a list has no more pages, only stops the
        // spinners and shows no tip.
        if (StringUtils.isNotBlank(msg)) {
            AppUtils.showTips(msg);
        }
    }

}
