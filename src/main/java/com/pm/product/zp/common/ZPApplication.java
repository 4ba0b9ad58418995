/*
 * Starts the app: loads server addresses and the service phone number from manifest meta-data into
 * BaseConstant, then initializes WeChat, the NIM IM SDK, Umeng and the crash handler in that
 * order. IM setup builds SDKOptions, including a notification config merged with saved settings, a
 * storage path, a user info provider and the app key. It passes the cached login info when one
 * exists. The UI kit, the notification toggle and locale-driven notification strings are set up
 * only in the main process. getResources also resets a non-default font scale.
 */
package com.pm.product.zp.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.CrashHandler;
import com.pm.product.zp.base.common.AppBaseContext;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.LogUtil;
import com.pm.product.zp.base.utils.UploadCrashLogUtil;
import com.pm.product.zp.im.base.util.IMCacheUtils;
import com.pm.product.zp.im.custom.DefaultUserInfoProvider;
import com.pm.product.zp.im.session.SessionHelper;
import com.pm.product.zp.im.uinfo.NimUIKit;
import com.pm.product.zp.ui.common.NotificationEntranceActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * Description    app应用程序全局
 */

public class ZPApplication extends AppBaseContext
{
    private static String TAG = ZPApplication.class.getName();


    /**
     * Set only in onCreate, so getApplication returns null before onCreate has run.
     */
    private static ZPApplication myApplication = null;
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned first so that getApplication already works while the initializers below run.
        myApplication = this;
        //初始化生产环境
        BaseConstant.VERSION = AppUtils.getVersionName();
        BaseConstant.APP_VERSION_CODE = AppUtils.getVersionCode();
        BaseConstant.SERVER_URL = getMetaData(this, "SERVER_URL");
        BaseConstant.PHOTO_SERVER_URL = getMetaData(this, "PHOTO_SERVER_URL");
        BaseConstant.WEB_URL = getMetaData(this, "WEB_URL");
        // Derived from WEB_URL, so WEB_URL must be read first. The file name is appended directly,
        // so a WEB_URL without a trailing slash runs straight into "download.html".
        BaseConstant.APP_DOWNLOAD_URL = BaseConstant.WEB_URL + "download.html";
        BaseConstant.CUSTOMER_SERVICE_PHONE = getMetaData(this, "CUSTOMER_SERVICE_PHONE");
        registToWX();//初始化微信
        initIM();
        initUMeng();
        initCrashHandler();
    }

    /**
     * Fills the inherited app field, so getAppContext returns the instance the system constructed.
     */
    public ZPApplication() {app = this;}

    public static synchronized AppBaseContext getAppContext()
    {
        // Synchronized fallback: if no instance has been constructed yet, one is created directly,
        // and that runs only the constructor.
        if(app == null)
        {
            app = new ZPApplication();
        }
        return app;
    }

    public static ZPApplication getApplication()
    {
        return myApplication;
    }




    private void registToWX()
    {
        try {
            // If creation or registration fails, the error is logged and startup continues.
            AppUtils.wxApi = WXAPIFactory.createWXAPI(this, BaseConstant.WX_APP_ID, false);
            AppUtils.wxApi.registerApp(BaseConstant.WX_APP_ID);
        }catch (Exception ex){
            ex.printStackTrace();
            LogUtil.e(TAG, "registToWX: ",ex);
        }
    }

    private void initUMeng(){
        UMConfigure.init(this,"","",1,"");
        // Turns SDK logging off and encryption on, sets the normal scenario type, and gives the
        // share platform the WeChat credentials.
        UMConfigure.setLogEnabled(false);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        PlatformConfig.setWeixin(BaseConstant.WX_APP_ID, BaseConstant.WX_SECRET);
    }

    private void initCrashHandler()
    {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // Gets the same instance that the constructor stored, once one exists.
        crashHandler.init(getAppContext());
        LogUtil.d("SDKLoader", "CrashHandlerSDK初始化成功");
        // 上传上次运行留下的崩溃日志
        UploadCrashLogUtil.uploadCrashLog();
    }


    // ***************************************   网易云信 *******************************************



    private void initIM() {
        try {
            // getLoginInfo yields null when no cached account and token exist. If init throws, the
            // error is logged and the main-process steps below still run.
            NIMClient.init(this, getLoginInfo(), getOptions());
        }catch (Exception ex){
            ex.getStackTrace();
            LogUtil.e(TAG, "onCreate: ",ex);
        }
        // 以下逻辑只在主进程初始化时执行
        if (NIMUtil.isMainProcess(this)) {
            // 初始化UIKit模块
            initUIKit();
            // 初始化消息提醒配置
            NIMClient.toggleNotification(IMCacheUtils.getNotificationToggle());
            // Registering applies the current locale's strings once, then reapplies them on every
            // locale change broadcast.
            registerLocaleReceiver(true);
        }
    }

    private void initUIKit() {
        // 初始化UIKit
        NimUIKit.init(this);

        // IM 会话窗口的定制初始化
        SessionHelper.init();
    }

    private LoginInfo getLoginInfo() {
        LoginInfo loginInfo=null;
        try {
            String ac= ACacheUtils.getImAccount();
            String token= ACacheUtils.getImToken();

            // Login info is built only when both the account and the token are non-empty. An
            // exception while reading the cache also leaves it null.
            if (!TextUtils.isEmpty(ac) && !TextUtils.isEmpty(token)) {
                loginInfo = new LoginInfo(ac, token);
            } else {
                loginInfo = null;
            }
        }catch (Exception ex){

        }

        return loginInfo;
    }

    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();

        // 如果将新消息通知提醒托管给SDK完成，需要添加以下配置。
        initStatusBarNotificationConfig(options);

        // 配置SDK存储根目录
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // 配置数据库加密秘钥
        options.databaseEncryptKey = "NETEASE";
        // 配置预下载附件缩略图
        options.preloadAttach = true;

        // 配置用户信息提供者
        options.userInfoProvider = new DefaultUserInfoProvider(this);

        //消息通知自定义逻辑
        options.messageNotifierCustomization = messageNotifierCustomization;
        // 会话已读多端同步
        options.sessionReadAck = true;
        // The app key is set last, through configServerAddress.
        configServerAddress(options);

        return options;
    }
    /**
     * All three methods return null, which the comments describe as using the SDK's default text.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeRevokeMsgTip(String revokeAccount, IMMessage imMessage) {
            return null;
        }
    };

    private void configServerAddress(SDKOptions options) {
        options.appKey = BaseConstant.IM_APP_KEY;
    }

    private void initStatusBarNotificationConfig(SDKOptions options) {
        try {
            // 加载状态栏配置
            StatusBarNotificationConfig statusBarNotificationConfig = loadStatusBarNotificationConfig();
            // 从本地读取通知栏开关配置
            StatusBarNotificationConfig config = IMCacheUtils.getNotificationConfig();
            // With no saved config, the freshly built one is used as is. Otherwise the saved
            // switches are kept, but the entrance, folded flag and color come from the built
            // config, so code-side changes reach the saved copy. The result is saved back. On an
            // exception, options gets no notification config from this method.
            if (config == null) {
                config = statusBarNotificationConfig;
            } else {
            config.notificationEntrance = statusBarNotificationConfig.notificationEntrance;
            config.notificationFolded = statusBarNotificationConfig.notificationFolded;
            config.notificationColor = statusBarNotificationConfig.notificationColor;
            }
            IMCacheUtils.saveNotificationConfig(config);
            // 更新通知栏开关配置
            options.statusBarNotificationConfig = config;
        }catch (Exception ex){
            LogUtil.e(TAG, "initStatusBarNotificationConfig: ",ex);
        }

    }

    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        // notificationFolded is never set here, so the merge copies the default value of a new
        // config.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // 点击通知需要跳转到的页面
        config.notificationEntrance = NotificationEntranceActivity.class;
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        config.notificationColor = this.getResources().getColor(R.color.color1DCB93);
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://" + getPackageName() + "/" + R.raw.msg;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED stays on for 1000 ms and off for 1500 ms per cycle, per the field names.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;

        // Stored through setNotificationConfig before being returned, separately from the save
        // done in initStatusBarNotificationConfig.
        IMCacheUtils.setNotificationConfig(config);
        return config;
    }

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the locale change action triggers a refresh.
            if(action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateLocale();
            }
        }
    };


    /**
     * Only the true branch is called in this class; false unregisters the receiver.
     */
    private void registerLocaleReceiver(boolean register) {
        if(register) {
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(localeReceiver, filter);
        } else {
            this.unregisterReceiver(localeReceiver);
        }
    }

    /**
     * Rebuilds every NIM notification string from resources in the current locale and pushes the
     * whole set to the SDK.
     */
    private void updateLocale() {
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = this.getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = this.getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = this.getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = this.getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = this.getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = this.getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = this.getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = this.getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = this.getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = this.getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = this.getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A non-default font scale triggers getResources, which resets it before the superclass
        // handles the change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by default settings, so text ignores the system
        // font size. For example, a scale of 1.3 becomes 1.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        // Fetched again so the returned object reflects the update.
        return super.getResources();
    }

}
