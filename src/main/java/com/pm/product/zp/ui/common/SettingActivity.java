/*
 * Shows the settings screen: it inflates activity_setting, shows the build version, and sends each
 * row tap to its screen (password change, role switch, feedback, about) or, for the version row,
 * to checkNewVersion(). Setup runs in initView(View), which registers the static instance and then
 * finds views, fills data and attaches listeners in that order, because the later steps use fields
 * the first one assigns. Listeners start screens from the static instance rather than the
 * enclosing reference. Logging out goes through a confirmation dialog whose cancel callback calls
 * needLogin() and finishes whichever main screens are registered.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;

public class SettingActivity extends AppBaseActivity {

    /**
     * Most recently initialised settings screen, or null before the first one. It is cleared in
     * onDestroy().
     */
    private static SettingActivity instance;

    private PmTextView tvTitle;                 // 标题
    private PmTextView tvChangePwd;             // 修改密码
    private PmTextView tvChangeRole;            // 切换角色
    private PmTextView tvFeedback;              // 意见反馈
    private PmTextView tvAboutUs;               // 关于我们
    private RelativeLayout rlVersion;           // 当前版本
    private PmTextView tvVersion;               // 当前版本号
    private PmTextView tvLogout;                // 退出登录


    /**
     * Returns whichever settings screen ran initView last, so callers get null before the first
     * one and again once it is destroyed.
     */
    public static SettingActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the slot only if it still points at this screen, so destroying an older copy does
        // not wipe the registration of a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Plain explicit intent with no extras, started from the caller's Activity.
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, SettingActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(final View view) {
        // Registered before the listeners exist, so every click handler below resolves
        // getInstance() to a live screen.
        instance = this;
        initView();
        // Must follow initView(), because tvVersion is still null until findViewById assigns it
        // there.
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置");

        tvChangePwd = (PmTextView) findViewById(R.id.tv_change_pwd);
        tvChangeRole = (PmTextView) findViewById(R.id.tv_change_role);
        tvFeedback = (PmTextView) findViewById(R.id.tv_feedback);
        tvAboutUs = (PmTextView) findViewById(R.id.tv_about_us);
        rlVersion = (RelativeLayout) findViewById(R.id.rl_version);
        tvVersion = (PmTextView) findViewById(R.id.tv_version);
        tvLogout = (PmTextView) findViewById(R.id.tv_logout);
    }

    private void initData() {
        // Prefixes the constant with a "v", for example a VERSION of "2.1" shows as "v2.1".
        tvVersion.setText("v" + BaseConstant.VERSION);
    }

    private void initEvent() {

        tvChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static instance as the launching Activity, so if a newer settings
                // screen has since registered, the new screen is started from that one.
                ChangePwdActivity.startActivity(SettingActivity.getInstance());
            }
        });

        tvChangeRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeRoleActivity.startActivity(SettingActivity.getInstance());
            }
        });

        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.startActivity(SettingActivity.getInstance());
            }
        });

        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.startActivity(SettingActivity.getInstance());
            }
        });

        rlVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNewVersion();
            }
        });

        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's cancel callback does work here; the ok callback is empty.
                PmAlertDialogHelper.createConfirmDialog(SettingActivity.getInstance(),
                        "您确定要退出当前账号？", "取消", "退出", new PmAlertDialogHelper.OnDialogActionListener() {

                            @Override
                            public void doCancelAction() {
                                // After needLogin(), finishes the job-hunter and boss main
                                // screens; each is null-checked, since only the registered ones
                                // can be closed.
                                needLogin();
                                if (MainJobHunterActivity.getInstance() != null) {
                                    MainJobHunterActivity.getInstance().finish();
                                }
                                if (MainBossActivity.getInstance() != null) {
                                    MainBossActivity.getInstance().finish();
                                }
                            }

                            @Override
                            public void doOkAction() {

                            }
                        });
            }
        });
    }


}
