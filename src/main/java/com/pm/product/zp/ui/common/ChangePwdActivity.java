/*
 * Lets the logged-in user set a new password after confirming an SMS code sent to their stored
 * phone. initParms creates the ApiService, and initView then binds the views, reads the phone and
 * wires the two buttons. The "get code" button sends a signed request with the phone. On success
 * it keeps the returned code id in verifyCodeId and runs a 60-second countdown on the button. The
 * save button runs checkData and then saveData, which sends the code id, the typed code, the new
 * password and the phone, and closes the screen on success. verifyCodeId is the state that ties
 * the two requests together, so a code must be requested before saving.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmCountDownTimerUtils;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 修改密码
 */
public class ChangePwdActivity extends AppBaseActivity {
    /**
     * Set in initView and read through getInstance() by the save request's callback.
     */
    private static ChangePwdActivity instance = null;
    private ApiService apiService = null;
    /**
     * Stays empty until a code request succeeds, and checkData refuses to save while it is blank.
     */
    private String verifyCodeId = "";
    /**
     * Filled in initData and stays empty if reading the user info fails.
     */
    private String userPhone = "";


    //界面控件相关begin
    private PmTextView tvTitle;                //界面标题
    private PmClearEditText cetOldPwd,cetNewPwd,cetSurePwd,cetVerifyCode;
    private PmTextView tvGetCode,tvSave;
    //界面控件相关end

    private Handler handler=null;

    public static ChangePwdActivity getInstance() {
        return instance;
    }

    @Override
    public void onDestroy() {
        // The field is cleared before the base teardown, and only while it still refers to this
        // screen.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity,
                ChangePwdActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Created here so that sendCode and saveData share one service for their requests.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler=new Handler();
        setBaseHandler(handler);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("修改密码");

        cetOldPwd = (PmClearEditText) findViewById(R.id.cet_old_pwd);
        // Masks the typed characters; the same is done for the new and confirm fields below.
        cetOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        cetNewPwd = (PmClearEditText) findViewById(R.id.cet_new_pwd);
        cetNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        cetSurePwd = (PmClearEditText) findViewById(R.id.cet_sure_pwd);
        cetSurePwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        cetVerifyCode = (PmClearEditText) findViewById(R.id.cet_verify_code);
        tvGetCode = (PmTextView) findViewById(R.id.tv_get_code);
        tvSave = (PmTextView) findViewById(R.id.tv_save);
    }

    private void initData() {
        try{
            // Any exception is swallowed, leaving userPhone empty for the code request.
            userPhone=UserDataUtil.getUserInfo().getPhone();
        }catch (Exception e){

        }
    }

    private void initEvent() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check passes, and checkData has already shown the
                // tip for the first rule that failed.
                if(checkData()){
                    saveData();
                }
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    //获取短信验证码
    private void sendCode(){
        // The base parameters are extended with the phone and then signed by
        // AppTools.getSignParams before sending.
        HashMap<String,Object> params= getDefaultParams();
        params.put("phone",userPhone);

        apiService.sendChangePwdCode(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<String>>(this){
            @Override
            public void onSuc(Response<BaseCallModel<String>> response){
                // The server's id for this code is sent back later as verifCodeId together with
                // the code the user types.
                verifyCodeId=response.body().data;

                AppUtils.showTips("已发送");
                // Runs for 60000 ms in 1000 ms ticks, so the button counts down through 60
                // one-second steps.
                PmCountDownTimerUtils mCountDownTimerUtils = new PmCountDownTimerUtils(tvGetCode, 60000, 1000);
                mCountDownTimerUtils.start();
            }
        });

        // Focus moves to the code field as soon as the request is queued, without waiting for the
        // response.
        cetVerifyCode.setFocusable(true);
        cetVerifyCode.setFocusableInTouchMode(true);
        cetVerifyCode.requestFocus();
        cetVerifyCode.requestFocusFromTouch();
    }

    /**
     * The rules are checked in a fixed order and stop at the first failure, so only one tip
     * appears. For example, a new password of "abc12" trims to length 5 and fails the 6–20 rule,
     * so the length tip shows even if the confirm field is empty.
     */
    private boolean checkData(){
        boolean checkResult=true;

        String inputVerifyCode=cetVerifyCode.getText().toString().trim();
        String inputNewPwd=cetNewPwd.getText().toString().trim();
        String inputSurePwd=cetSurePwd.getText().toString().trim();

        if(StringUtils.isBlank(verifyCodeId)){
            checkResult=false;
            AppUtils.showTips("请先发送短信验证码");
        }else if(StringUtils.isBlank(inputVerifyCode)){
            checkResult=false;
            AppUtils.showTips("请填写短信验证码");
        }else if(StringUtils.isBlank(inputNewPwd)) {
            checkResult = false;
            AppUtils.showTips("请输入新密码");
        }else if(inputNewPwd.length()<6||inputNewPwd.length()>20){
            checkResult=false;
            AppUtils.showTips("密码长度为6到20位");
        }else if(StringUtils.isBlank(inputSurePwd)){
            checkResult=false;
            AppUtils.showTips("请输入确认密码");
        }else if(!inputNewPwd.equals(inputSurePwd)){
            checkResult=false;
            AppUtils.showTips("两次输入密码不匹配");
        }

        return checkResult;
    }

    private void saveData(){
        String inputVerifyCode=cetVerifyCode.getText().toString().trim();
        String inputOldPwd=cetOldPwd.getText().toString().trim();
        String inputNewPwd=cetNewPwd.getText().toString().trim();

        showLoading("保存中...");

        HashMap<String,Object> params= getDefaultParams();
        params.put("verifCodeId", verifyCodeId);
        params.put("verifCode", inputVerifyCode);
        params.put("newPassword", inputNewPwd);
        // Here the phone is read again from UserDataUtil rather than taken from userPhone.
        params.put("phone", UserDataUtil.getUserInfo().getPhone());

        // The callback is bound to the screen registered in instance.
        apiService.changePasswordBySms(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()){
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response){
                AppUtils.showTips("密码修改成功");

                finish();
            }
        });

    }

}
