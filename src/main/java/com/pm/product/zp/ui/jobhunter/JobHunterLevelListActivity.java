package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;

/**
 * Description  :求职者勋章列表
 */
public class JobHunterLevelListActivity extends AppBaseActivity {
    /**
     * Set in initView(View) and returned by getInstance(); holds the most recently created
     * instance until that instance is destroyed.
     */
    private static JobHunterLevelListActivity instance;


    private PmTextView tvTitle;


    private Handler handler = null;

    /**Description        :获取实例
     * Return           : JobHunterLevelListActivity
     */
    public static JobHunterLevelListActivity getInstance() {
        return instance;
    }

    /**Description        :跳转到JobHunterLevelListActivity
     * Parameters       :
     * baseActivity     :
     */
    public static void startActivity(Activity baseActivity) {
        // Starts without extras, so initParms reads nothing from the bundle.
        Intent intent = new Intent(baseActivity, JobHunterLevelListActivity.class);
        baseActivity.startActivity(intent);
    }

    /**Description       : 初始化或恢复创建activity时，需要做的初始化操作
     * Parameters         :
     * parms             :
     */
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false,false);
    }

    /**Description       :绑定布局文件id
     * Return            :
     */
    public int bindLayout() {
        return R.layout.activity_job_hunter_level_list;
    }


    /**Description       :初始化view
     * View             : view
     */
    public void initView(final View view) {
        // Assigned before initView() and initData() run, so getInstance() is usable from them.
        instance = this;
        handler = new Handler();

        initView();
        initData();
    }

    /**Description       : 初始化控件
     */
    private void initView(){
        tvTitle = (PmTextView)findViewById(R.id.tv_title);
        tvTitle.setText("勋章列表");
    }

    /**Description       : 初始化数据
     */
    private void initData(){
        initDataList();
    }

    /**Description       : 初始化数据列表
     */
    private void initDataList(){
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }


}
