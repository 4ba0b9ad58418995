/*
 * Shown to choose whether to enter as a job seeker or as an employer, or to sign out. Each
 * button's listener either reads the stored user or starts the next screen. The static instance,
 * set in initView(View) and cleared in onDestroy(), serves as the Activity for those starts and
 * for the dialog.
 */
package com.pm.product.zp.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.boss.PerfectBossInfoActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.PerfectJobHunterInfoActivity;

/**
 * 选择用户使用哪个身份登录的界面
 */
public class SelectRoleActivity extends AppBaseActivity {

    private static SelectRoleActivity instance = null;

    public static SelectRoleActivity getInstance() {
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
     * Adds FLAG_ACTIVITY_NEW_TASK because the given Context need not be an Activity, and starting
     * an activity from a non-Activity context requires that flag.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SelectRoleActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private PmTextView tvChangeToPersonal;//以个人身份进入
    private PmTextView tvChangeToBoss;//以企业身份进入
    private PmTextView tvLogout;//注销该账号

    ApiService apiService = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Builds the API client from the base class's Retrofit instance before any view exists.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_role;
    }

    @Override
    public void initView(View view) {
        instance = this;
        initView();
        initEvent();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        tvChangeToPersonal = (PmTextView) findViewById(R.id.tv_change_to_job_hunter);
        tvChangeToBoss = (PmTextView) findViewById(R.id.tv_change_to_boss);
        tvLogout = (PmTextView) findViewById(R.id.tv_logout);
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        tvChangeToPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored user on each tap; a getIsJobHunter() value of 1 is the only one
                // that skips the profile screen.
                UserInfo loginUser = UserDataUtil.getUserInfo();
                //以个人身份进入，如果个人信息未完善，则先跳转到完善信息界面
                if (loginUser.getIsJobHunter() == 1) {
                    MainJobHunterActivity.startActivity(AppUtils.getContext(), true);
                } else {
                    PerfectJobHunterInfoActivity.startActivity(SelectRoleActivity.getInstance());
                }
            }
        });

        tvChangeToBoss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The employer path opens the employer profile screen without checking the stored
                // user.
                PerfectBossInfoActivity.startActivity(SelectRoleActivity.getInstance());
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is built with 取消 and 退出 labels; needLogin() is called from
                // doCancelAction(), and doOkAction() has no body.
                PmAlertDialogHelper.createConfirmDialog(SelectRoleActivity.getInstance()
                        , "您确定要退出当前账号？", "取消"
                        , "退出", new PmAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doCancelAction() {
                                needLogin();
                            }

                            @Override
                            public void doOkAction() {

                            }
                        });
            }
        });
    }
}
