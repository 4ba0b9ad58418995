/*
 * Shows a static information screen with a title, the app version and a customer-service phone
 * line, all filled from BaseConstant. The base activity supplies the hooks: initParms sets up the
 * status bar, bindLayout names the layout, and initView binds and fills the views. A static
 * instance field lets other screens reach the live screen, and onDestroy clears it only if it
 * still points at the screen being destroyed.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;

/**
 * 关于我们
 */
public class AboutUsActivity extends AppBaseActivity {
    private static AboutUsActivity instance = null;

    //界面控件相关begin
    private PmTextView tvTitle;                //界面标题
    private PmTextView tvVersion,tvCustomerService;
    //界面控件相关end

    public static AboutUsActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the screen the field still points to clears it, so a newer instance that already
        // replaced it stays reachable.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity,
                AboutUsActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView(View view) {
        // Kept so other screens can reach this one through getInstance(); it holds the most
        // recently created instance until that one is destroyed.
        instance = this;

        // Views must be looked up first, because initData writes into tvVersion and
        // tvCustomerService.
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("关于我们");

        tvVersion = (PmTextView) findViewById(R.id.tv_version);
        tvCustomerService = (PmTextView) findViewById(R.id.tv_customer_service);
        tvCustomerService.setText("客户服务: "+ BaseConstant.CUSTOMER_SERVICE_PHONE);
    }

    private void initData() {
        // The version gets a leading "v", so a VERSION of 1.2.0 shows as v1.2.0.
        tvVersion.setText("v"+BaseConstant.VERSION);
        tvCustomerService.setText("客户服务: "+ BaseConstant.CUSTOMER_SERVICE_PHONE);
    }

}
