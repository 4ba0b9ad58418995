/*
 * Shows the current boss a paged list of job hunter records, loaded from getPreviewJobHunter and
 * filled into a SuperRecyclerView. initView(View) stores the static instance, builds the list,
 * adapter and listeners, and then requests the first page with id 0. Each later load-more request
 * sends the adapter's last data id as a cursor. The response either replaces the list (id 0) or
 * appends to it (id above 0), and its size sets isMax, which stops further load-more requests.
 * Tapping a row opens JobHunterDetailActivity for that row's jobHunterId.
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
import com.pm.product.zp.model.PreviewJobHunterRecord;
import com.pm.product.zp.ui.boss.adapter.PreviewJobHunterDataListAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 查看职位的牛人
 *
 */
public class PreviewJobHunterActivity extends AppBaseActivity {

    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy; getInstance() is
     * passed as the Context to the layout manager, adapter, detail launch and network callback.
     */
    private static PreviewJobHunterActivity instance;

    private ApiService apiService = null;
    //顶部标题
    private PmTextView tvTitle;
    //线程
    private Handler handler = null;
    //界面主题_列表数据
    private SuperRecyclerView rlDataListView;
    //界面主题_列表数据_适配器
    private PreviewJobHunterDataListAdapter dataListAdapter;
    //数据是否已全部加载_根据所获取到的大小判断
    private boolean isMax = false;

    /**
     * Returns null before initView runs and after this screen is destroyed.
     */
    public static PreviewJobHunterActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only when it still points at this object, so destroying an older copy
        // doesn't null a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * No extras are needed, because the boss id is read from ACacheUtils when each request is
     * built.
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, PreviewJobHunterActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList uses apiService, so it must exist before initView triggers the first load.
        apiService = getRetrofit().create(ApiService.class);
        //设置沉浸式状态栏
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_center_list;
    }

    @Override
    public void initView(View view) {
        // Set first, because initView() hands getInstance() to the layout manager and adapter as
        // their Context.
        instance = this;
        handler = new Handler();
        initView();
        // Runs after initView() so the adapter and list exist before the first response arrives.
        initData();
    }

    //功能方法 -->
    private void initView(){
        //顶部状态栏_标题
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        //顶部状态栏_标题_UI设置
        tvTitle.setText("查看职位的牛人");
        //刷新，加载_数据列表控件
        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        //刷新，加载_数据列表控件_设置布局方式
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        //刷新，加载_数据列表控件_设置item分割线
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_16), false));
        // The adapter also serves as the paging cursor through getLastDataId().
        dataListAdapter = new PreviewJobHunterDataListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new PreviewJobHunterDataListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(PreviewJobHunterRecord dataItem) {
                JobHunterDetailActivity.startActivity(getInstance(),dataItem.getJobHunterId());
            }
        });
        rlDataListView.setAdapter(dataListAdapter);
        //加载更多，设置监听
        rlDataListView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a short page, no request is sent; loadFail("") only hides the
                        // more-progress spinner and shows no tip, because the message is blank.
                        if(!isMax){
                            initDataList(dataListAdapter.getLastDataId());
                        }else{
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        //点击空视图重新加载
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view reloads from id 0, which replaces whatever the adapter
                // holds.
                initDataList(0);
            }
        });
    }

    private void initData(){
        initDataList(0);
    }
    //initDataList<--网络访问 -->
    private void initDataList(long lastDataId){
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // id 0 asks for the first page; any other value is the last id already shown.
        params.put("id",lastDataId);
        //用户id
        params.put("bossId", ACacheUtils.getUserId());
        // The parameters are signed as a whole, so every key has to be put before getSignParams is
        // called.
        apiService.getPreviewJobHunter(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<PreviewJobHunterRecord>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<PreviewJobHunterRecord>>> response) {
                //以下部分是判断数据是否已全部加载，id大于0时追加数据，否则重设数据列表
                List<PreviewJobHunterRecord> dataList = response.body().data;
                // A page shorter than PAGE_LOAD_DATA_COUNT means the end was reached. For example,
                // a page size of 20 with 7 rows returned sets isMax; a full page sets it back to
                // false.
                if(dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT){
                    isMax = true;
                }else{
                    isMax = false;
                }
                // Example: a refresh from the empty view passes 0 and resets the list, while a
                // load-more call with id 57 appends the new rows after the existing ones.
                if(lastDataId > 0){
                    dataListAdapter.addData(dataList);
                }else{
                    dataListAdapter.setData(dataList);
                }
                // Hides the spinner on success too, so the next scroll to the end can ask for
                // more.
                rlDataListView.hideMoreProgress();
            }

            @Override
            public void onFail(int code, String message) {
                loadFail(message);
            }
        });
    }
    //initDataList<--网络访问 -->
    //功能方法 -->
    //通用方法 -->
    private void loadFail(String msg){
        // The spinner is always hidden, and a tip appears only for a non-blank message, such as a
        // server failure message.
        rlDataListView.hideMoreProgress();
        if(StringUtils.isNotBlank(msg)){
            AppUtils.showTips(msg);
        }
    }
    //通用方法 -->
}
