/*
 * Switches the logged-in account between the job-hunter ("牛人") role and the boss role. On opening,
 * it reads the stored user and shows the current role's icon and text, along with a button
 * offering the other role. A click calls changeToBoss or changeToJobHunter according to
 * getLastLoginRole. On success, both paths log out of the NIM IM session and save the returned
 * user and role record. They then open either that role's main screen or its profile-completion
 * screen, and finish the old role's screens through their static getInstance handles. Finally they
 * close this screen 500 ms later. currentUserInfo is read at startup and replaced by each
 * successful response.
 */
package com.pm.product.zp.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.netease.nimlib.sdk.NIMSDK;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.PerfectBossInfoActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.PerfectJobHunterInfoActivity;

import retrofit2.Response;

/**
 * 切换角色
 */
public class ChangeRoleActivity extends AppBaseActivity {
    /**
     * Set in initView and passed through getInstance() to the request callbacks.
     */
    private static ChangeRoleActivity instance = null;
    ApiService apiService = null;

    /**
     * Its getLastLoginRole value decides which way a click switches.
     */
    private UserInfo currentUserInfo;//当前角色信息

    //界面控件相关begin
    private ImageView ivCurrentRole;
    private PmTextView tvCurrentRole, tvChangeRole,tvBack;
    //界面控件相关end

    private Handler handler=null;

    public static ChangeRoleActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context,
                ChangeRoleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_change_role;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler=new Handler();

        initView();
        // Listeners are attached before the user is loaded. If loading throws, the exception is
        // swallowed and the labels keep their layout text.
        initEvent();

        try {
            currentUserInfo=UserDataUtil.getUserInfo();

            // Any role other than ROLE_JOB_HUNTER is shown as Boss.
            if(currentUserInfo.getLastLoginRole()==UserInfo.ROLE_JOB_HUNTER){
                ivCurrentRole.setImageResource(R.drawable.icon_role_job_hunter);
                tvCurrentRole.setText("您当前的身份是“牛人”");
                tvChangeRole.setText("切换为“Boss”");
            }else {
                ivCurrentRole.setImageResource(R.drawable.icon_role_boss);
                tvCurrentRole.setText("您当前的身份是“Boss”");
                tvChangeRole.setText("切换为“牛人”");
            }
        }catch (Exception e){

        }
    }

    private void initView() {
        ivCurrentRole = (ImageView) findViewById(R.id.iv_current_role);
        tvCurrentRole = (PmTextView) findViewById(R.id.tv_current_role);
        tvChangeRole = (PmTextView) findViewById(R.id.tv_change_role);
        tvBack=(PmTextView)findViewById(R.id.tv_back);
    }

    private void initEvent() {
        tvChangeRole.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A job hunter is switched to boss; any other role goes to the job-hunter branch
                // below.
                if(currentUserInfo.getLastLoginRole()==UserInfo.ROLE_JOB_HUNTER){//切换为Boss
                    apiService.changeToBoss(AppTools.getSignParams(getDefaultParams())).enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                            // The IM session is ended before the new role's data is saved.
                            logoutIm();
                            // The stored user is replaced with the returned one, so the next check
                            // reads the new role.
                            currentUserInfo=response.body().data.getUserInfo();
                            UserDataUtil.saveUser(currentUserInfo);
                            BossDataUtil.saveBoss(response.body().data.getUserBoss());

                            // An isBoss of 1 means a boss profile exists and the main screen
                            // opens; otherwise the profile-completion screen opens.
                            if(currentUserInfo.getIsBoss()==1){//已经是Boss
                                MainBossActivity.startActivity(ChangeRoleActivity.this,true);
                            }else {//不是Boss
                                PerfectBossInfoActivity.startActivityForChangeRole(ChangeRoleActivity.this);
                            }

                            // Settings and the old role's screens are finished through their
                            // static handles, which are null when those screens are not alive.
                            if(SettingActivity.getInstance()!=null){
                                SettingActivity.getInstance().finish();
                            }
                            if(PerfectJobHunterInfoActivity.getInstance()!=null){
                                PerfectJobHunterInfoActivity.getInstance().finish();
                            }
                            if(MainJobHunterActivity.getInstance()!=null){
                                MainJobHunterActivity.getInstance().finish();
                            }
                            // The screen finishes itself after 500 ms, posted on the handler
                            // created in initView.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }
                    });
                }else {
                    // Mirrors the boss branch, switching to the job-hunter role.
                    apiService.changeToJobHunter(AppTools.getSignParams(getDefaultParams())).enqueue(new PmCallback<BaseCallModel<UserDataInfo>>(getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                            logoutIm();
                            currentUserInfo=response.body().data.getUserInfo();
                            UserDataUtil.saveUser(currentUserInfo);
                            JobHunterDataUtil.saveJobHunter(response.body().data.getUserJobHunter());

                            // An isJobHunter of 1 opens the job-hunter main screen; otherwise its
                            // profile-completion screen opens.
                            if(currentUserInfo.getIsJobHunter()==1){//已经是牛人
                                MainJobHunterActivity.startActivity(ChangeRoleActivity.this,true);
                            }else {//不是牛人
                                PerfectJobHunterInfoActivity.startActivityForChangeRole(ChangeRoleActivity.this);
                            }

                            if(SettingActivity.getInstance()!=null){
                                SettingActivity.getInstance().finish();
                            }
                            if(PerfectBossInfoActivity.getInstance()!=null){
                                PerfectBossInfoActivity.getInstance().finish();
                            }
                            if(MainBossActivity.getInstance()!=null){
                                MainBossActivity.getInstance().finish();
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }
                    });
                }
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the screen the field still refers to clears it.
        if (instance == this) {
            instance = null;
        }
    }

    private void logoutIm(){
        // The cached IM token is cleared before the NIM SDK is told to log out.
        ACacheUtils.clearImToken();
        NIMSDK.getAuthService().logout();
    }
}
