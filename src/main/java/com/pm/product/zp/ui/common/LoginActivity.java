/*
 * Runs the phone-number sign-in screen, which logs in either with an SMS code (loginModel 0) or
 * with a password (loginModel 1). Typing the phone number turns the get-code button on or off and
 * loads an avatar saved locally for that number. Requesting a code stores the returned code id,
 * and checkData requires that id before an SMS login. The login button first runs the permission
 * request, then validates the input and posts signed parameters to the matching ApiService call.
 * On success the session and profile are cached and toMain routes by role; onStart does the same
 * routing at once when a session is already stored.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.WebActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmCountDownTimerUtils;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.PermissionUtil;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.UserDataInfo;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.PerfectBossInfoActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.PerfectJobHunterInfoActivity;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Both login modes share one screen; which inputs and links are visible is set by changeLoginModel
 * from loginModel.
 */
public class LoginActivity extends AppBaseActivity {

    //接口
    private ApiService apiService = null;


    private ImageView ivUserAvatar;

    private PmClearEditText cetLoginPhone;
    private PmClearEditText cetLoginCode;
    private PmClearEditText cetLoginPwd;

    private PmTextView tvGetCode ;

    private LinearLayout llInputCode ;
    private LinearLayout llInputPwd ;

    private PmTextView tvAgree ;

    //登录方式 默认验证码登录
    private int loginModel = 0 ;
    //发送验证码后返回的验证码id
    private String loginCodeId = "" ;

    private PmTextView tvLoginPwd ;
    private PmTextView tvLoginCode ;

    private ImageView ivLogin ;


    private Handler handler = null ;


    /**
     * Set in initView and used as the Context for colours, Glide transforms and the agreement
     * page; onDestroy clears it only while it still points at this activity.
     */
    private static LoginActivity instance = null ;

    public static LoginActivity getInstance() {
        return instance;
    }


    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity,LoginActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Every request in sendCode and toLogin goes through this service, so it has to be created
        // before any click handler can fire.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }



    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // Asks for permissions on start; checkNewVersion runs 500 ms after the request finishes,
        // posted through the handler created in initView.
        getPermission() ;
    }

    @Override
    public void initView(final View view) {
        // Views must be bound before initData writes the saved phone number and before initEvent
        // attaches listeners.
        instance = this ;
        handler = new Handler();
        initView();
        initData();
        initEvent();
        // Always opens in SMS-code mode; changeLoginModel applies the matching visibility and
        // clears the code field.
        loginModel = 0 ;
        changeLoginModel() ;
    }


    private void getPermission(){
        PermissionUtil.getPermissionRequire(new PermissionUtil.OnGetPermissionFinishListener() {
            @Override
            public void onFinish() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkNewVersion();
                    }
                },500) ;
            }
        });
    }


    /**
     * onPass runs only after the permission request reports that it has finished; a null listener
     * means the finish is ignored.
     */
    private void checkPermission(final OnCheckPermissionListener onCheckPermissionListener){
       PermissionUtil.getPermissionRequire(new PermissionUtil.OnGetPermissionFinishListener() {
           @Override
           public void onFinish() {
               if (onCheckPermissionListener != null){
                   onCheckPermissionListener.onPass();
               }
           }
       });
    }



    /**
     * 初始化View
     */
    private void initView(){
        tvAgree = (PmTextView) findViewById(R.id.tv_agree);
        ivUserAvatar = (ImageView) findViewById(R.id.iv_user_avatar);

        cetLoginPhone = (PmClearEditText) findViewById(R.id.cet_login_phone);
        cetLoginCode = (PmClearEditText) findViewById(R.id.cet_login_code);
        cetLoginPwd = (PmClearEditText) findViewById(R.id.cet_login_pwd);
        //初始化密码显示
        cetLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tvGetCode = (PmTextView) findViewById(R.id.tv_get_code) ;

        llInputCode = (LinearLayout) findViewById(R.id.ll_input_code) ;
        llInputPwd = (LinearLayout) findViewById(R.id.ll_input_pwd) ;


        tvLoginPwd = (PmTextView) findViewById(R.id.tv_login_pwd) ;
        tvLoginCode = (PmTextView) findViewById(R.id.tv_login_code) ;

        ivLogin = (ImageView) findViewById(R.id.iv_login) ;

    }

    /**
     * 初始化设置
     */
    private void initData(){
        //上次登录账号
        String lastLoginAccount = ConfigDataUtil.getStringValue(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT, false) ;
        // Prefills only a non-blank saved account and puts the cursor at its end. The text is set
        // before initEvent adds the change listener, so resetLoginAvatar is called here directly.
        if (StringUtils.isNotBlank(lastLoginAccount)){
            cetLoginPhone.setText(lastLoginAccount);
            cetLoginPhone.setSelection(cetLoginPhone.getText().toString().length());
            //调整登录头像
            resetLoginAvatar(lastLoginAccount);
        }


    }


    /**
     * 根据输入的登录账号调整显示头像
     */
    private void resetLoginAvatar(String loginPhone) {
        try {
            // Exactly 11 characters enables the get-code button. The avatar is looked up in config
            // under the phone number itself as the key, which loginSuccess writes.
            if (loginPhone.length() == 11){
                tvGetCode.setClickable(true);
                tvGetCode.setTextColor(ContextCompat.getColor(getInstance(),R.color.color24D79D));
                //如果当前手机号本地有保存头像，显示
                String loginUserAvatar = ConfigDataUtil.getStringValue(loginPhone,false);
                if(StringUtils.isNotBlank(loginUserAvatar)) {
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(loginUserAvatar))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_user_avatar)
                            .transform(new FitCenter(LoginActivity.getInstance()),new GlideCircleTransform(LoginActivity.getInstance()))
                            .crossFade()
                            .into(ivUserAvatar);
                }
            }else if(loginPhone.length() < 11){
                tvGetCode.setClickable(false);
                tvGetCode.setTextColor(ContextCompat.getColor(getInstance(),R.color.color919191));
                ivUserAvatar.setImageResource(R.drawable.icon_default_user_avatar);
            }
        }catch (Exception e) {
        }
    }


    private void initEvent() {
        // Reruns the length and avatar logic on every text change, including the clear button
        // emptying the field.
        cetLoginPhone.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                //调整登录头像
                resetLoginAvatar(textValue);
            }
        });

        // Switches to password mode.
        tvLoginPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginModel = 1 ;
                changeLoginModel() ;
            }
        });

        // Switches back to SMS-code mode.
        tvLoginCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginModel = 0 ;
                changeLoginModel() ;
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.open(LoginActivity.getInstance(), "用户协议及隐私政策", AppUtils.convertWebUrl(BaseConstant.URL_PROTOCOL));
            }
        });

        // The button is only clickable once the phone field holds 11 characters, as set in
        // resetLoginAvatar.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode() ;
            }
        });

        ivLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and login run inside the permission callback, so nothing is sent
                // until the permission request has finished.
                checkPermission(new OnCheckPermissionListener() {
                    @Override
                    public void onPass() {
                        if (checkData()){
                            toLogin() ;
                        }
                    }
                });
            }
        });

    }

    /**
     * In code mode the get-code button and code row are shown, and the link offers password mode;
     * the password branch mirrors this. Each switch empties the field it reveals, so old input is
     * not submitted.
     */
    private void changeLoginModel(){
        if (loginModel == 0){
            tvGetCode.setVisibility(View.VISIBLE);
            llInputCode.setVisibility(View.VISIBLE);
            llInputPwd.setVisibility(View.GONE);
            tvLoginCode.setVisibility(View.GONE);
            tvLoginPwd.setVisibility(View.VISIBLE);
            //清空验证码输入
            cetLoginCode.setText("");

        }else {
            tvGetCode.setVisibility(View.GONE);
            llInputCode.setVisibility(View.GONE);
            llInputPwd.setVisibility(View.VISIBLE);
            tvLoginCode.setVisibility(View.VISIBLE);
            tvLoginPwd.setVisibility(View.GONE);
            //清空密码输入
            cetLoginPwd.setText("");
        }
    }

    /**
     * Checks only that the trimmed phone is non-blank; the 11-character rule is applied only to
     * the get-code button.
     */
    private boolean checkPhone(){
        boolean checkResult = true ;
        String inputPhone = cetLoginPhone.getText().toString().trim() ;
        if(StringUtils.isBlank(inputPhone)){
            AppUtils.showTips("请输入手机号");
            checkResult = false ;
        }
        return checkResult;
    }

    /**
     * Checks run in order and stop at the first failure. A user who types a code without
     * requesting one sees "请先获取验证码" before the empty-code check is reached. In password mode the
     * code checks are skipped.
     */
    private boolean checkData(){
        boolean checkResult = checkPhone();
        if (checkResult) {
            String inputCode = cetLoginCode.getText().toString().trim() ;
            String inputPwd = cetLoginPwd.getText().toString().trim() ;
            if (loginModel == 0 && StringUtils.isBlank(loginCodeId)){
                AppUtils.showTips("请先获取验证码");
                checkResult = false ;
            }else if (loginModel == 0 && StringUtils.isBlank(inputCode)){
                AppUtils.showTips("请输入验证码");
                checkResult = false ;
            }else if (loginModel == 1 && StringUtils.isBlank(inputPwd)){
                AppUtils.showTips("请输入密码");
                checkResult = false ;
            }
        }

        return checkResult;
    }


    /**
     * Sends the phone plus either the code and its stored id, or the password.
     * AppTools.getSignParams signs the map, and one callback serves both endpoints.
     */
    private void toLogin(){
        String inputPhone = cetLoginPhone.getText().toString().trim() ;
        showLoading("登录中...");
        HashMap<String, Object> params = getDefaultParams() ;
        params.put("phone",inputPhone) ;
        if (loginModel == 0){
            String inputCode = cetLoginCode.getText().toString().trim() ;
            params.put("verifCode",inputCode) ;
            params.put("verifCodeId",loginCodeId) ;
        }else {
            String inputPwd = cetLoginPwd.getText().toString().trim() ;
            params.put("password",inputPwd) ;
        }
        PmCallback<BaseCallModel<UserDataInfo>> pmCallback = new PmCallback<BaseCallModel<UserDataInfo>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<UserDataInfo>> response) {
                loginSuccess(response.body().data) ;
            }

            @Override
            public void onFail(int code, String message) {
                // Loading is hidden only on failure; on success loginSuccess leads to toMain,
                // which finishes this activity.
                super.onFail(code, message);
                hideLoading();
            }
        };
        if (loginModel == 0){
            apiService.loginForSms(AppTools.getSignParams(params)).enqueue(pmCallback) ;
        }else {
            apiService.loginForPwd(AppTools.getSignParams(params)).enqueue(pmCallback) ;
        }

    }

    private void sendCode(){
        boolean checkResult = checkPhone();
        if (checkResult){
            HashMap<String, Object> params = getDefaultParams() ;
            String inputPhone = cetLoginPhone.getText().toString().trim() ;
            params.put("phone",inputPhone) ;
            apiService.sendLoginCode(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    // The returned data is the code id that toLogin sends back as verifCodeId.
                    loginCodeId = response.body().data ;
                    AppUtils.showTips("已发送");
                    // Counts down 60000 ms in 1000 ms ticks on the get-code button.
                    PmCountDownTimerUtils mCountDownTimerUtils = new PmCountDownTimerUtils(tvGetCode,60000,1000) ;
                    mCountDownTimerUtils.start();
                }
            });
            // Focus moves to the code field as soon as the request is queued, without waiting for
            // the reply.
            cetLoginCode.setFocusable(true);
            cetLoginCode.setFocusableInTouchMode(true);
            cetLoginCode.requestFocus();
            cetLoginCode.requestFocusFromTouch();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null ;
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen with a stored session goes straight
        // on to the main screen.
        checkLogin();
    }

    /**
     * 检查用户是否已经登录
     */
    private void checkLogin() {
        // Skips login only when both a non-blank token and a stored user with an id above 0 exist.
        String loginToken = ACacheUtils.getToken() ;
        if (StringUtils.isNotBlank(loginToken)){
            //已保存登录的缓存，直接跳过登录
            UserInfo userInfo = UserDataUtil.getUserInfo() ;
            if (userInfo != null && userInfo.getId()>0){
                toMain() ;
            }
        }
    }

    private void loginSuccess(UserDataInfo userDataInfo){
        //登录凭证及用户id
        ACacheUtils.setToken(userDataInfo.getToken()+"");
        ACacheUtils.setUserId(userDataInfo.getUserInfo().getId());
        //手机号
        ConfigDataUtil.saveItem(BaseConstant.CONFIG_LAST_LOGIN_ACCOUNT,userDataInfo.getUserInfo().getPhone(),false) ;
        //头像
        ConfigDataUtil.saveItem(userDataInfo.getUserInfo().getPhone(),userDataInfo.getUserInfo().getAvatar(),false) ;
        //用户基本信息
        UserDataUtil.saveUser(userDataInfo.getUserInfo()) ;
        //用户求职者信息
        if (userDataInfo.getUserInfo().getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER){
            //当前登录用户为求职者
            JobHunterDataUtil.saveJobHunter(userDataInfo.getUserJobHunter());
        }else if (userDataInfo.getUserInfo().getLastLoginRole() == UserInfo.ROLE_BOSS){
            //当前登录用户为boss
            BossDataUtil.saveBoss(userDataInfo.getUserBoss());
        }
        //登录成功，进入对应界面
        toMain();
    }


    /**
     * 登录成功，进入对应界面
     */
    private void toMain() {
        BaseConstant.IS_LOGIN = false ;
        //根据用户当前身份，跳转对应界面
        UserInfo loginUser = UserDataUtil.getUserInfo() ;
        //求职者角色
        if (loginUser.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER){
            //判断是否完善了基础信息，如果没有前往完善信息页面
            if (loginUser.getIsJobHunter() == 0){
                //未完善
                PerfectJobHunterInfoActivity.startActivityForChangeRole(LoginActivity.this) ;
            }else {
                //已完善
                MainJobHunterActivity.startActivity(AppUtils.getContext(),true);
            }
        }else if (loginUser.getLastLoginRole() == UserInfo.ROLE_BOSS){
            //招聘者角色
            //判断是否完善了基础信息，如果没有前往完善信息页面
            if (loginUser.getIsBoss() == 0){
                //未完善
                PerfectBossInfoActivity.startActivityForChangeRole(LoginActivity.this) ;
            }else {
                //已完善
                MainBossActivity.startActivity(AppUtils.getContext(),true);
            }
        }else {
            //异常情况，切到角色选择
            SelectRoleActivity.startActivity(AppUtils.getContext());
        }
        // Finishes on every branch, so this screen leaves the back stack.
        this.finish();
    }


    /**
     * Callback used by checkPermission once the permission request finishes.
     */
    public interface OnCheckPermissionListener{
        void onPass();
    }

}
