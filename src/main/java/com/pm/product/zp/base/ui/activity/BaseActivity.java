/*
 * Fixes the start-up order for every screen. onCreate calls the subclass hooks in sequence: it
 * reads the Intent extras, applies the screen flags, inflates and installs the layout, then binds
 * views and starts work. It also declares the click, loading, login and upgrade callbacks that
 * subclasses must provide or may override. The $ helper and getSavedInstanceState give subclasses
 * typed view lookup and the restore bundle.
 */
package com.pm.product.zp.base.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * Activity 基类，模板顺序：initParms → setUIInit → bindLayout → initView → doBusiness
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * getClass() returns the runtime subclass, so each screen gets its own tag without declaring
     * one.
     */
    protected String TAG = getClass().getSimpleName();

    /** 当前 Activity 渲染的视图 */
    protected View mContextView = null;

    /** 是否全屏 */
    protected boolean mAllowFullScreen = false;

    /** 是否允许旋转屏幕 */
    protected boolean isAllowScreenRoate = true;

    private Bundle savedInstanceState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android passes null here on a first launch and the saved state on recreation; subclasses
        // read it through getSavedInstanceState.
        this.savedInstanceState = savedInstanceState;
        // getExtras() is null when the Intent carries no extras, so each initParms must accept
        // null.
        initParms(getIntent().getExtras());
        // setUIInit must run before the two checks below because they read the flags it may set;
        // changing mAllowFullScreen or isAllowScreenRoate after this point has no effect.
        setUIInit();
        if (mAllowFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (!isAllowScreenRoate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Inflating with a null parent drops the root element's layout params from the XML;
        // setContentView then fills the window with the view.
        mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        setContentView(mContextView);
        // The view is already in place, so $ lookups inside initView find their targets.
        initView(mContextView);
        doBusiness(this);
    }

    /**
     * 界面设置 (全屏、旋转)
     */
    protected abstract void setUIInit();

    /**
     * 初始化参数
     *
     * @param parms Intent 的 extras，可能为 null
     */
    public abstract void initParms(Bundle parms);

    /**
     * 绑定布局
     */
    public abstract int bindLayout();

    /**
     * 初始化控件
     */
    public abstract void initView(final View view);

    /**
     * 业务操作
     */
    public abstract void doBusiness(Context mContext);

    /**
     * 控件点击
     */
    public abstract void widgetClick(View v);

    public abstract void showLoading();

    public abstract void showLoading(String msg);

    public abstract void showLoading(View mParent, View loadingView);

    public abstract void hideLoading();

    /**
     * 需要重新登录
     */
    public abstract void needLogin();

    /**
     * 有新版本 (非强制)
     */
    public void needUpgrade() {
    }

    /**
     * 强制更新：走版本检查，是否强制由检查结果决定
     */
    public void mustUpgrade() {
        // Forced and optional upgrades share one path; with no override both do nothing.
        needUpgrade();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int resId) {
        // The cast is not checked here, so asking for the wrong view type fails with
        // ClassCastException where the result is assigned.
        return (T) findViewById(resId);
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }
}
