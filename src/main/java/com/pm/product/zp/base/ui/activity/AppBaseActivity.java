/*
 * Shared base for the app's activities built on BaseActivity, adding text, image and focus
 * helpers, a LoadingBar overlay, fragment swapping and keyboard closing on finish. It also answers
 * the needUpgrade and needLogin hooks. The first starts an AllenChecker version check and the
 * second clears stored credentials and opens LoginActivity. Both hooks use static flags in
 * BaseConstant that all activities share. Once set here they stay set, except IS_SHOW_UPGRADE,
 * which is cleared again when the check fails to start.
 */
package com.pm.product.zp.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.bumptech.glide.Glide;
import com.dyhdyh.widget.loadingbar.LoadingBar;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.upgrade.CustomDialogActivity;
import com.pm.product.zp.base.upgrade.UpgradeService;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.LogUtil;
import com.pm.product.zp.ui.common.LoginActivity;

import java.util.HashMap;

import retrofit2.Retrofit;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 所有继承FragmentActivity的基类
 */
public abstract class AppBaseActivity extends BaseActivity {

    /**
     * Stays null until setBaseHandler is called, so callers of getBaseHandler must handle null.
     */
    private  Handler baseHandler=null;
    @Override
    protected void setUIInit() {
        // Sets BaseActivity's fields so windows are not full screen and the screen may rotate.
        mAllowFullScreen=false;
        isAllowScreenRoate=true;
    }

    public View getRootView() {
        return mContextView;
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    public void widgetClick(View v) {
    }

    public Retrofit getRetrofit() {
        return AppTools.getRetrofit();
    }

    public HashMap<String, Object> getDefaultParams() {
        return AppTools.getDefaultParams();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so its font handling applies to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setViewText(int viewId, String text) {
        setViewText(viewId, text, false);
    }

    /**
     * Dispatches on the view's type and silently does nothing when the id matches no view.
     */
    public void setViewText(int viewId, String text, boolean focus) {
        View view = findViewById(viewId);
        if (view instanceof EditText) {
            EditText tv = (EditText) view;
            tv.setText(text);
            // Moves the cursor to the end when asked or when the field already has focus, so
            // typing continues after the new text. For example, "abc" puts the cursor at 3.
            if (focus || tv.hasFocus()) {
                Editable etext = tv.getText();
                Selection.setSelection(etext, etext.length());
            }
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setText(text);
        } else if (view instanceof RadioButton) {
            RadioButton tv = (RadioButton) view;
            tv.setText(text);
        }
    }

    /**
     * Returns null when no view has this id or it is not a TextView. EditText passes the first
     * check because it subclasses TextView.
     */
    public String getViewText(int viewId) {
        String value = null;
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            value = tv.getText().toString();
        } else if (view instanceof EditText) {
            EditText tv = (EditText) view;
            value = tv.getText().toString();
        }
        return value;
    }

    /**
     * Enables both focus modes first, since requestFocus does not take focus on a view that is not
     * focusable.
     */
    public void requestFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public void setImageUrl(int viewId, String url, int defaultResourceId) {
        // The cast throws if the id belongs to something other than an ImageView. The placeholder
        // resource shows until the url loads or when loading fails.
        ImageView imageView = (ImageView) findViewById(viewId);
        Glide.with(this)
                .load(url)
                .placeholder(defaultResourceId)
                .into(imageView);
    }


    @Override
    public void showLoading(String msg) {
        // Inflated with a null parent so LoadingBar can attach it itself. The message goes into
        // the layout's R.id.message text view.
        View view = getLayoutInflater().inflate(R.layout.loading_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.message);
        tv.setText(msg);
        showLoading(null, view);
    }

    @Override
    public void showLoading() {
        showLoading(null, getLayoutInflater().inflate(R.layout.loading_layout, null));
    }

    /**
     * With a parent, LoadingBar shows its own default view there. Without one, the given
     * loadingView covers the whole window's decor view.
     */
    @Override
    public void showLoading(View mParent, View  loadingView) {
        if (mParent != null) {
            LoadingBar.show(mParent);
        } else {
            LoadingBar.show(getWindow().getDecorView(), loadingView, null);
        }

    }

    @Override
    public void hideLoading() {
        hideLoading(null);
    }

    /**
     * Pass the same parent used for showLoading; null targets the decor view. Any exception from
     * cancelling is dropped.
     */
    public void hideLoading(View mParent) {
        try {
            if (mParent != null) {
                LoadingBar.cancel(mParent);
            } else {
                LoadingBar.cancel(getWindow().getDecorView());
            }
        } catch (Exception ex) {
        }
    }

    public void cancelAll() {
        LoadingBar.cancelAll();
    }


    public void close() {
    }

    public void checkNewVersion() {
        // The shared flag is set before the request so other activities calling this skip the
        // check while one is running.
        if (!BaseConstant.IS_SHOW_UPGRADE) {
            BaseConstant.IS_SHOW_UPGRADE=true;
            HttpParams params = new HttpParams();
            params.put("token", ACacheUtils.getToken());
            params.put("os", "android");
            params.put("osVersion", Build.VERSION.SDK_INT);
            params.put("appVersion", BaseConstant.VERSION);
            params.put("apiVersion", BaseConstant.API_VERSION);
            try {
                // Posts the params as JSON to the absolute latest-version URL. Downloads run
                // through UpgradeService, and CustomDialogActivity serves as the download screen.
                VersionParams.Builder builder = new VersionParams.Builder()
                        .setRequestUrl(AppUtils.convertAbsUrl(ApiService.APP_LAST_VERSION))
                        .setRequestMethod(HttpRequestMethod.POSTJSON)
                        .setService(UpgradeService.class).setCustomDownloadActivityClass(CustomDialogActivity.class)
                        .setRequestParams(params);
                AllenChecker.startVersionCheck(AppBaseActivity.this, builder.build());
            }catch (Exception ex){
                LogUtil.e(TAG,"checkNewVersion: ",ex);
                // Cleared on failure so a later call can try the check again.
                BaseConstant.IS_SHOW_UPGRADE=false;
            }
        }

    }

    @Override
    public void needUpgrade() {
        super.needUpgrade();
        checkNewVersion();
    }

    @Override
    public void needLogin() {
        // Credentials are cleared before the flag check, so every activity reaching here wipes
        // them even if login is already open.
        ACacheUtils.clearToken();
        UserDataUtil.clearUserInfo();
        ACacheUtils.clearImToken();
        // Only the first caller starts LoginActivity; every caller still finishes itself.
        if (!BaseConstant.IS_LOGIN) {
            BaseConstant.IS_LOGIN=true;
            LoginActivity.startActivity(this);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * replace removes whatever fragments the container held. commitAllowingStateLoss lets the swap
     * happen even after state was saved, at the cost of the change being lost on restore. Other
     * failures are ignored, and the given fragment is returned either way.
     */
    protected Fragment switchContent(Fragment fragment, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(containerId, fragment);
        try {
            fragmentTransaction.commitAllowingStateLoss();
        }catch (Exception ignored){}
        return fragment;
    }

    public Handler getBaseHandler() {
        return baseHandler;
    }

    public void setBaseHandler(Handler baseHandler) {
        this.baseHandler = baseHandler;
    }

    @Override
    public void finish() {
        try {
            // Closes the soft keyboard when the focused view is a PmClearEditText. Failures,
            // including a null root view, are ignored so super.finish always runs.
            if (getRootView().findFocus() instanceof PmClearEditText) {
                PmClearEditText editText = (PmClearEditText) getRootView().findFocus();
                if (editText != null) {
                    KeyBoardUtils.closeKeyBord(editText, this);
                }
            }
        }catch(Exception ignored){}
        super.finish();
    }
}
