/*
 * Shows the upgrade rights for four boss levels: for each level, a communication count and a hot
 * job count, both read from local config through ConfigDataUtil. It also shows the customer
 * service phone number, and a button opens the dialer with that number. No network calls are made.
 * initView(View) stores the static instance, binds every view in initView(), and then calls
 * initData(), which writes into those bound views, so this order has to stay.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;

/**
 * 升级权益列表页
 *
 */
public class RightsInterestsListActivity extends AppBaseActivity {

    /**
     * Static handle to the live screen, set in initView and cleared in onDestroy.
     */
    private static RightsInterestsListActivity instance;

    public static RightsInterestsListActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only when it still refers to this object, so a newer screen's
        // reference survives an older one being destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, RightsInterestsListActivity.class);
        baseActivity.startActivity(intent);
    }

    //顶部栏标题
    private PmTextView tvTitle;

    /**
     * Shows the service phone number as text; the separate dial button is tvCallCustomerService.
     */
    private PmTextView tvCustomerService;
    //各等级沟通人数和热门职位数
    private PmTextView tvLevel1TotalCommunicateCount;
    private PmTextView tvLevel1HotJobCount;
    private PmTextView tvLevel2TotalCommunicateCount;
    private PmTextView tvLevel2HotJobCount;
    private PmTextView tvLevel3TotalCommunicateCount;
    private PmTextView tvLevel3HotJobCount;
    private PmTextView tvLevel4TotalCommunicateCount;
    private PmTextView tvLevel4HotJobCount;
    //联系客服
    private PmTextView tvCallCustomerService;

    //主线程
    private Handler handler = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Only sets up the status bar, because this screen creates no ApiService.
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_rights_interests_list;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        // Must follow initView(), because initData writes into the TextViews bound there.
        initData();
    }

    private void initView() {
        tvTitle = ((PmTextView) $(R.id.tv_title));
        tvTitle.setText("升级权益");
        //客服
        tvCustomerService = ((PmTextView) $(R.id.tv_customer_service));
        // The same constant is used for the dial intent, so the number shown and the number
        // dialled always match.
        tvCustomerService.setText("客户服务: "+ BaseConstant.CUSTOMER_SERVICE_PHONE);
        //详情
        tvLevel1TotalCommunicateCount = ((PmTextView) $(R.id.tv_level_1_total_communicate_count));
        tvLevel1HotJobCount = ((PmTextView) $(R.id.tv_level_1_hot_job_count));
        tvLevel2TotalCommunicateCount = ((PmTextView) $(R.id.tv_level_2_total_communicate_count));
        tvLevel2HotJobCount = ((PmTextView) $(R.id.tv_level_2_hot_job_count));
        tvLevel3TotalCommunicateCount = ((PmTextView) $(R.id.tv_level_3_total_communicate_count));
        tvLevel3HotJobCount = ((PmTextView) $(R.id.tv_level_3_hot_job_count));
        tvLevel4TotalCommunicateCount = ((PmTextView) $(R.id.tv_level_4_total_communicate_count));
        tvLevel4HotJobCount = ((PmTextView) $(R.id.tv_level_4_hot_job_count));
        //联系客服
        tvCallCustomerService = ((PmTextView) $(R.id.tv_call_customer_service));
        // callCustomerServiceClickListener is a field initializer, so it is already non-null when
        // initView runs during the lifecycle.
        tvCallCustomerService.setOnClickListener(callCustomerServiceClickListener);
    }
    //客服点击事件
    private View.OnClickListener callCustomerServiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL , Uri.parse("tel:" + BaseConstant.CUSTOMER_SERVICE_PHONE));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };
    //设置数据
    private void initData() {
        // One try covers all eight lookups, so an exception stops at the failing row. For example,
        // a failure on level 3 leaves levels 1 and 2 filled and levels 3 and 4 showing their
        // layout text, and no error appears.
        try{
            // Communication counts get a "人" suffix, and the hot job counts on the odd lines are
            // shown bare.
            tvLevel1TotalCommunicateCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_1_COMMUNICATE_COUNT, false) + "人");
            tvLevel1HotJobCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_1_HOT_JOB_COUNT, false));
            tvLevel2TotalCommunicateCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_2_COMMUNICATE_COUNT, false) + "人");
            tvLevel2HotJobCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_2_HOT_JOB_COUNT, false));
            tvLevel3TotalCommunicateCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_3_COMMUNICATE_COUNT, false) + "人");
            tvLevel3HotJobCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_3_HOT_JOB_COUNT, false));
            tvLevel4TotalCommunicateCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_4_COMMUNICATE_COUNT, false) + "人");
            tvLevel4HotJobCount.setText(ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_4_HOT_JOB_COUNT, false));
        }catch (Exception e){}
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
}
