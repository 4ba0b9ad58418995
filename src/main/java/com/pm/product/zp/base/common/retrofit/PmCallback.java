/*
 * Turns Retrofit replies into calls to handlers that subclasses override. An HTTP 200 reply is
 * sorted by the body's code: 0 goes to onSuc, -10, 11 and 12 go to the activity's login and
 * upgrade methods, and any other code goes to onFail with the server's code and message. Transport
 * failures and non-200 replies go through onFailure, which reports code 1200 to onFail. onFinish
 * then hides the activity's loading view.
 */
package com.pm.product.zp.base.common.retrofit;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.LogUtil;
import com.pm.product.zp.base.utils.StringUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PmCallback<T extends BaseCallModel> implements Callback<T>{

    private String Tag = PmCallback.class.getName();

    /**
     * Left null by the no-arg constructor, and then onFinish hides nothing.
     */
    BaseActivity baseActivity;

    public PmCallback(){

    }

    public PmCallback(BaseActivity baseActivity){

        this.baseActivity = baseActivity;
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        try {
            LogUtil.i(Tag,"onRequest URL: " + JSON.toJSONString(call.request().url().url().getPath()));
            LogUtil.i(Tag,"onResponse Body: " + JSON.toJSONString(response.body()));

            // Only exactly 200 counts here. Another success status such as 204 is sent to
            // onFailure as an error.
            if (response.raw().code() == 200) {

                // With no activity (no-arg constructor), codes -10, 11 and 12 produce no callback
                // at all. A null body throws here; the catch logs it, reports a failure through
                // onFail, and onFinish still runs. An exception thrown by a handler is only logged.
                if (response.body().code == 0) {

                    onSuc(response);
                }else if(response.body().code == 1){

                    onFail(response.body().code,response.body().message);
                }else if(response.body().code == -10) {

                    // 需要重新登录
                    if(baseActivity != null){
                        baseActivity.needLogin();
                    }
                }else if(response.body().code == 11){
                    // 强制更新
                    if(baseActivity != null){
                        baseActivity.mustUpgrade();
                    }

                }else if(response.body().code == 12){
                    // 非强制更新
                    if(baseActivity != null){
                        baseActivity.needUpgrade();
                    }

                }else{

                    onFail(response.body().code,response.body().message);
                }
            }else {

                // The exception text carries the raw response description. onFailure prints it and
                // shows the generic 1200 message.
                onFailure(call, new RuntimeException("response error,detail = " + response.raw().toString()));
            }
        }catch (Exception ex){
            ex.printStackTrace();
            // onFailure reports the same code 1200, so a subclass cannot tell an empty body from a
            // lost connection by its code.
            if (response.body() == null) onFail(1200, "网络不稳定，请稍后再试");
        }finally {
            // Runs for every 200 reply, including thrown exceptions; a non-200 reply gets it
            // from onFailure, as does a failure straight from Retrofit.
            if (response.raw().code() == 200) onFinish();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException
                || t instanceof ConnectException
                || !(t instanceof RuntimeException)) {
        }

        // Whatever the throwable's type, the outcome is the same: it is printed, onFail gets code
        // 1200, and then onFinish runs.
        t.printStackTrace();

        onFail(1200, "网络不稳定，请稍后再试");
        onFinish();
    }

    /**
     * Does nothing unless overridden. It receives the whole Response, so the parsed model is read
     * with response.body().
     */
    public void onSuc(Response<T> response){

    }

    /**
     * By default shows a long Toast with the message when the message is not blank, and a short
     * generic one otherwise. An override replaces this toast.
     */
    public void onFail(int code,String message){
        if (StringUtils.isNotBlank(message)) {
            Toast.makeText(AppUtils.getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(AppUtils.getContext(), "失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void onFinish(){

        if(baseActivity != null){

            baseActivity.hideLoading();
        }
    }
}
