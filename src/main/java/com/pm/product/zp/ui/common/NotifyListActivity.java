/*
 * Shows locally stored system notifications as a paged list. initView(View) records the static
 * instance, builds the recycler view and adapter, then loads the first page with id 0. The
 * load-more listener asks for the next page using the adapter's last data id until a short page
 * sets isMax. onDestroy clears the static reference only while it still points at this activity.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.NotifyDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.NotifyInfo;
import com.pm.product.zp.ui.common.adapter.NotifyDataListAdapter;

import java.util.List;

public class NotifyListActivity extends AppBaseActivity {

    /**
     * 当前实例
     */
    private static NotifyListActivity instance;

    /**
     * 获取当前实例
     */
    public static NotifyListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's reference intact when an older instance of this
        // activity is destroyed after it.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, NotifyListActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * 初始化传递参数
     *
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, true);
    }

    /**
     * 绑定布局
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_notify_list;
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initView(View view) {
        //设置当前实例
        instance = this;
        //初始化视图
        initView();
        //加载数据
        initData();
    }

    //维护数据
    private PmTextView tvTitle;
    private SuperRecyclerView rlDataListView;
    /**
     * Besides showing rows, the adapter supplies getLastDataId(), which is the paging cursor for
     * the next query.
     */
    private NotifyDataListAdapter dataListAdapter;

    /**
     * 初始化视图
     *
     */
    private void initView() {
        //头部操作按钮
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("系统通知");
        //加载结果列表视图
        rlDataListView = (SuperRecyclerView) findViewById(R.id.rl_data_list);
        // getInstance() returns this here because initView(View) sets instance before calling this
        // method; calling it earlier would pass null.
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_20), false));
        dataListAdapter = new NotifyDataListAdapter(getInstance());
        rlDataListView.setAdapter(dataListAdapter);
        //加载更多监听
        rlDataListView.setupMoreListener(new OnMoreListener() {
            // The 10 ms post defers the load out of the scroll callback; once isMax is true no
            // query runs and only the progress footer is hidden.
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                //下拉加载结果列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载结果
                        if (!isMax) {
                            //加载数据
                            initDataList(dataListAdapter.getLastDataId());
                        } else {
                            //隐藏加载更多按钮
                            rlDataListView.hideMoreProgress();
                        }
                    }
                }, 10);
            }
        }, 1);
        //加载失败时，点击重试的操作
        rlDataListView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            // Tapping the empty view reloads from id 0, so the adapter's content is replaced
            // rather than appended to.
            @Override
            public void onClick(View v) {
                //加载数据
                initDataList(0);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //加载数据列表
        initDataList(0);
    }

    //标识是否加载最大值
    private boolean isMax = false;

    /**
     * 初始化数据列表
     *
     * @param lastDataId 上一页最后一条数据的ID，0表示从头加载
     */
    private void initDataList(long lastDataId) {
        // A page is treated as the last one when it is shorter than PAGE_LOAD_DATA_COUNT; if that
        // constant were 20, 20 rows leave isMax false and 7 rows set it true. Exceptions are
        // caught and dropped, and the finally block hides the load-more progress on every path.
        try {
            //加载数据
            List<NotifyInfo> notifyInfoList = NotifyDataUtil.getNotifyList(lastDataId);
            //判断是否到达最大值
            if (notifyInfoList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                isMax = true;
            } else {
                isMax = false;
            }
            //显示数据
            if (lastDataId > 0) {
                dataListAdapter.addData(notifyInfoList);
            } else {
                dataListAdapter.setData(notifyInfoList);
            }
        } catch (Exception ex) {
        } finally {
            //隐藏加载更多按钮
            rlDataListView.hideMoreProgress();
        }
    }
}
