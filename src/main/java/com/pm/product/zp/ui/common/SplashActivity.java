/*
 * Runs the launch screen: once the permission request finishes, it shows either a three-page
 * first-run guide (once per app version name) or the ad images cached locally, then routes the
 * user to login, role selection, a profile-completion screen or a role's main screen. Leaving is
 * gated by three flags (a two-second timer, the base-data request and the ad or guide step) or by
 * a one-second tick counter reaching 10, whichever comes first. Two worker threads start network
 * requests: one refreshes config and base data tied to a stored version number, the other
 * refreshes the ad list saved for the next launch. Each event that may open the gate calls toApp,
 * which uses isGo to navigate and finish at most once; onDestroy sets the same flag and drops
 * pending handler work.
 */
package com.pm.product.zp.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.cycleviewpager.CycleViewPager;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.AdDataUtil;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.UserDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.PermissionUtil;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.AdInfo;
import com.pm.product.zp.model.BaseConfig;
import com.pm.product.zp.model.ResponseBaseData;
import com.pm.product.zp.model.UserInfo;
import com.pm.product.zp.ui.boss.MainBossActivity;
import com.pm.product.zp.ui.boss.PerfectBossInfoActivity;
import com.pm.product.zp.ui.jobhunter.MainJobHunterActivity;
import com.pm.product.zp.ui.jobhunter.PerfectJobHunterInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Splash and routing screen; its state lives in the gate flags below and is read by toApp on every
 * call.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Static reference set in onCreate and cleared in onDestroy only if it still points at this
     * activity; Glide, the intent resolution and the profile-completion starters read it through
     * getInstance.
     */
    public static SplashActivity instance;
    public static SplashActivity getInstance() {
        return instance;
    }

    private ApiService apiService = null;
    private Handler handler = null;
    private CycleViewPager cycleViewPager = null;
    private PmTextView atvJump, atvGoHome;

    /**
     * The three gates toApp needs all set together: timerEnd by the two-second timer or a button,
     * baseDataEnd by either outcome of the base-data request, adEnd when there is no ad to wait
     * for or the jump button is tapped.
     */
    private boolean
            timerEnd = false,
            baseDataEnd = false,
            adEnd = false;
    /**
     * Tick counter that advances once a second from setWaitTime; it starts at 0, or at 4 when ads
     * are shown, and at 10 it lets toApp leave regardless of the three gates.
     */
    private int waitTime = 0;
    /**
     * Once true, toApp does nothing; set by the first successful toApp and by onDestroy so late
     * timers or network replies cannot start a second screen.
     */
    private boolean isGo = false;
    private boolean isStarted = false;

    /**
     * One params object shared by all guide page views, filling the pager in both directions.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // The Handler is built here on the main thread, so every runnable posted to it later, even
        // from the worker threads, runs on the main thread.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        handler = new Handler();

        AppUtils.initBar(this, true, false);
        setContentView(LayoutInflater.from(this).inflate(R.layout.activity_splash, null));
        //获取权限
        PermissionUtil.getPermissionRequire(new PermissionUtil.OnGetPermissionFinishListener() {
            // goOn is delayed until the permission flow reports back, so nothing that needs
            // permissions starts before the user has answered.
            @Override
            public void onFinish() {
                //用户操作完成权限相关设置以后，才执行接下来的需要权限的动作
                goOn();
            }
        });
    }


    //用户已经看过新手指引直接显示广告,广告有多个，需使用轮播图
    private void showAd(List<AdInfo> adInfoList){
        // Ad mode: the same pager fragment as the guide is made visible and filled with the cached
        // ads.
        findViewById(R.id.civ_splash).setVisibility(View.VISIBLE);

        cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.civ_splash);

        loadAdImg(adInfoList);

        atvJump = (PmTextView) findViewById(R.id.atv_jump);
        atvJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sets both timerEnd and adEnd, but toApp still waits for baseDataEnd
                // unless the tick counter has already reached 10.
                timerEnd = true;
                adEnd = true;
                toApp();
            }
        });
    }
    /**
     * Builds one ImageView per ad in list order and pairs it with the AdInfo, so a click hands
     * back the matching ad; any exception while filling the pager is printed and the splash simply
     * stays without a working pager.
     */
    private void loadAdImg(List<AdInfo> adInfoList){
        try{
            final List<View> views = new ArrayList<>();
            final List<Object> dataList = new ArrayList<>();
            for (AdInfo adInfo : adInfoList){
                views.add(getImg(adInfo.getImgUrl()));
                dataList.add(adInfo);
            }
            cycleViewPager.setCycle(false);
            cycleViewPager.setShowIndicator(false);
            cycleViewPager.setData(views, dataList, new CycleViewPager.CycleViewListener() {
                @Override
                public void onItemClick(Object itemData, int position, View imageView) {
                    // A click opens the ad's link with ACTION_VIEW only when the link is non-empty
                    // and some installed activity can handle the parsed Uri; otherwise it is
                    // ignored.
                    AdInfo adInfo = (AdInfo) itemData;
                    if(StringUtils.isNotEmpty(adInfo.getLinkUrl())){
                        Uri uri = Uri.parse(adInfo.getLinkUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        if(intent.resolveActivity(SplashActivity.getInstance().getPackageManager()) != null){
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onItemSelectChange(int position) {
                    // 广告页没有"立即体验"按钮：atvGoHome 只在新手指引中设置
                    if(atvGoHome == null){
                        return;
                    }
                    // Only reached in guide mode; the go-home button shows on the last page only,
                    // e.g. with 3 views it is hidden on positions 0 and 1 and shown on 2.
                    if(position < views.size()-1){
                        atvGoHome.setVisibility(View.GONE);
                    }else{
                        atvGoHome.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Same pager settings as the guide pager, except that no page indicator is shown for
            // ads.
            cycleViewPager.setWheel(true);
            cycleViewPager.setCycle(false);
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_100));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Inflates the banner layout, whose root is cast straight to ImageView, and lets Glide load
     * the URL into it center-cropped, tied to the current activity.
     */
    private ImageView getImg(String imgPath){
        ImageView imgView = (ImageView) LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.view_banner, null);
        Glide.with(SplashActivity.getInstance()).load(imgPath).centerCrop().into(imgView);
        return imgView;
    }

    //新手指引
    private void loadGuidePage(){
        // The current version name is stored as true before the guide shows, so the next launch of
        // the same version reads it in goOn and goes to ad mode.
        ConfigDataUtil.saveItem(AppUtils.getVersionName(), "true", false);

        findViewById(R.id.civ_splash).setVisibility(View.VISIBLE);

        cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(R.id.civ_splash);

        loadGuidePageImg();

        atvGoHome = (PmTextView) findViewById(R.id.atv_go_home);
        atvGoHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adEnd is already true in guide mode, so this tap leaves at once only if base
                // data has finished; otherwise the later base-data callback makes the move.
                timerEnd = true;
                toApp();
            }
        });

    }
    /**
     * Three fixed pages built from drawables and text; the strings in dataList only stand as
     * per-page item data, since clicks do nothing here.
     */
    private void loadGuidePageImg(){
        try{
            final List<View> views = new ArrayList<>();
            views.add(getSplashView(R.drawable.img_splash_1, "直接与老板沟通", "高效快速了解招聘职位"));
            views.add(getSplashView(R.drawable.img_splash_2, "热门职位", "网络最全面的职位信息"));
            views.add(getSplashView(R.drawable.img_splash_3, "企业信息", "最直观生动的企业文化展示"));

            final List<Object> dataList = new ArrayList<>();
            dataList.add("page1");
            dataList.add("page2");
            dataList.add("page3");
            cycleViewPager.setCycle(false);
            cycleViewPager.setShowIndicator(true);
            // The two drawables are given to the pager's indicator for its points.
            cycleViewPager.setPoint(R.drawable.bg_radius6_w12_h12_aefbe2, R.drawable.bg_radius6_w50_h12_1dcb93);
            cycleViewPager.setData(views, dataList, new CycleViewPager.CycleViewListener() {
                @Override
                public void onItemClick(Object itemData, int position, View imageView) {
                }

                @Override
                public void onItemSelectChange(int position) {
                    // Hides the go-home button until the last page is selected; with three views,
                    // position 2 is the only one that shows it.
                    if(position < views.size()-1){
                        atvGoHome.setVisibility(View.GONE);
                    }else{
                        atvGoHome.setVisibility(View.VISIBLE);
                    }
                }
            });
            cycleViewPager.setWheel(true);
            cycleViewPager.setCycle(false);
            cycleViewPager.setTime(3000);
            cycleViewPager.setIndicatorCenter(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_100));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Inflates one guide page and fills its image, title and description, then applies the shared
     * full-size params.
     */
    private View getSplashView(int splashResId, String splashTitle, String splashDesc){
        View view = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_splash_item, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_splash_img);
        imageView.setImageResource(splashResId);

        PmTextView pmTextView = (PmTextView) view.findViewById(R.id.tv_splash_title);
        pmTextView.setText(splashTitle);
        pmTextView = (PmTextView) view.findViewById(R.id.tv_splash_desc);
        pmTextView.setText(splashDesc);

        view.setLayoutParams(layoutParams);

        return view;
    }


    private void goOn(){
        // Reads the per-version flag written by loadGuidePage; it is missing, and so false, on the
        // first launch of each version name.
        isStarted = ConfigDataUtil.getBooleanValue(AppUtils.getVersionName(), false);
        //新手指引
        if(!isStarted){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            loadGuidePage();
            // The guide has no ad to wait for, so this gate opens at once; leaving then depends on
            // the timer and base data, or on the go-home tap.
            adEnd = true;
        }else{
            //Activity全屏显示，且状态栏被隐藏覆盖掉。
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //沉浸式全屏，隐藏状态栏和虚拟导航栏
            int i = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            // Hides the status and navigation bars with sticky immersive mode so the ads use the
            // whole screen.
            getWindow().getDecorView().setSystemUiVisibility(i);

            // Ads come from the local store filled by getAdImg on an earlier launch, not from this
            // launch's request.
            List<AdInfo> adInfoList = AdDataUtil.getAdList();
            if(adInfoList.size() > 0){
                // Starting the counter at 4 leaves six ticks, so ads show about seven seconds
                // unless skipped; adEnd stays false here, so only the jump tap or the counter ends
                // ad mode.
                waitTime = 4;
                showAd(adInfoList);
            }else{
                // With no ads the pager is hidden and the ad gate opens, leaving the timer and
                // base data as the only waits.
                adEnd = true;
                findViewById(R.id.civ_splash).setVisibility(View.GONE);
            }

        }

        // Minimum splash time of two seconds; when it fires it opens the timer gate and tries to
        // leave.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timerEnd = true;
                toApp();
            }
        }, 2000);
        // Base data and the ad list are requested on separate threads in parallel; only the
        // base-data request gates navigation.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadBaseData();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                getAdImg();
            }
        }).start();

    }

    /**
     * Fetches the current ad list and saves it for the next launch; it never sets a gate, and any
     * parse or response error is swallowed so the stored list stays as it was.
     */
    private void getAdImg(){
        apiService.getAdList().enqueue(new PmCallback<BaseCallModel<JSONObject>>(null) {
            @Override
            public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                try {
                    if(response.body().code == 0){
                        if(response.body().data.containsKey("list") && response.body().data.get("list") != null){
                            // The "list" array is turned back into JSON text and parsed into
                            // AdInfo objects before being saved in one call.
                            List<AdInfo> adInfoList = JSONObject.parseArray(response.body().data.getJSONArray("list").toJSONString(), AdInfo.class);
                            AdDataUtil.saveData(adInfoList);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    //获取基础数据
    private void loadBaseData(){
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // Stays 0 if no stored version can be read, which is what is sent on a first run.
        long version = 0;
        try{
            version = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_BASE_DATA_VERSION, false);
        }catch (Exception ex){}
        params.put("version", version);
        // The request is signed from the default params plus the stored version.
        apiService.getBaseData(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<ResponseBaseData>>(null) {
            @Override
            public void onSuc(Response<BaseCallModel<ResponseBaseData>> response) {
                // Only code 0 with non-null data saves anything; any other reply still opens the
                // base-data gate below, so a bad reply never holds the splash.
                if(response.body().code  == 0){
                    ResponseBaseData responseBaseData = response.body().data;
                    if(responseBaseData != null){
                        //最新版本号
                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BASE_DATA_VERSION, responseBaseData.getVersion(), false);

                        // Each config id maps to one fixed key; ids not listed are ignored, and
                        // numeric values go through Long.parseLong.
                        if(responseBaseData.getConfig() != null){
                            for (BaseConfig baseConfig : responseBaseData.getConfig()){
                                // The try is per entry, so a value that fails to parse skips only
                                // that entry and the rest of the list is still saved.
                                try {
                                    if(baseConfig.getId()==3L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_JOB_HUNTER_TOP_INTEGRAL, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==4L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_TOP_INTEGRAL, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==5L){
                                        ConfigDataUtil.saveItem(BaseConstant.CONFIG_QUALITY_JOB_MIN_SALARY, baseConfig.getVal(), false);
                                    }
                                    else if(baseConfig.getId()==100L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_INDEX_AD_ROLE, Long.parseLong(baseConfig.getVal()), false);
                                    }
                                    else if(baseConfig.getId()==101L){
                                        ConfigDataUtil.saveItem(BaseConstant.CONFIG_INDEX_AD_START_TIME, baseConfig.getVal(), false);
                                    }
                                    else if(baseConfig.getId()==102L){
                                        ConfigDataUtil.saveItem(BaseConstant.CONFIG_INDEX_AD_END_TIME, baseConfig.getVal(), false);
                                    }
                                    else if(baseConfig.getId()==103L){
                                        ConfigDataUtil.saveItem(BaseConstant.CONFIG_INDEX_AD_IMG_PATH, baseConfig.getVal(), false);
                                    }
                                    else if(baseConfig.getId()==104L){
                                        ConfigDataUtil.saveItem(BaseConstant.CONFIG_INDEX_AD_LINK_URL, baseConfig.getVal(), false);
                                    }
                                    else if(baseConfig.getId()==106L){
                                        ConfigDataUtil.saveItem(BaseConstant.CONFIG_SHARE_INVITATION_CODE_URL, baseConfig.getVal(), false);
                                    }
                                    else if(baseConfig.getId()==2011L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_1_HOT_JOB_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2012L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_1_COMMUNICATE_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2021L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_2_HOT_JOB_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2022L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_2_COMMUNICATE_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2031L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_3_HOT_JOB_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2032L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_3_COMMUNICATE_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2041L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_4_HOT_JOB_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }else if(baseConfig.getId()==2042L){
                                        ConfigDataUtil.saveLongItem(BaseConstant.CONFIG_BOSS_LEVEL_4_COMMUNICATE_COUNT, Long.parseLong(baseConfig.getVal()), false);
                                    }

                                }catch (Exception ex){}
                            }
                        }
                        // Base data lists are saved as a whole only when the reply carries them.
                        if(responseBaseData.getData() != null){
                            BaseDataUtil.saveBaseData(responseBaseData.getData());
                        }
                    }
                }
                // Set on success or any non-zero code, so the gate opens once a reply arrives
                // whatever it holds.
                baseDataEnd = true;
                toApp();
            }

            @Override
            public void onFail(int retCode, String retMsg) {
                // A failed request opens the gate too; the app goes on with whatever was stored
                // before.
                baseDataEnd = true;
                toApp();
            }
        });
        // Starts the one-second tick chain from the worker thread; the ticks run on the main
        // thread through the handler.
        setWaitTime();
    }

    private void setWaitTime(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick below 10 shows the remaining seconds and schedules the next tick, e.g.
                // waitTime 4 shows "6s" and becomes 5, waitTime 9 shows "1s" and becomes 10, and
                // the following tick calls toApp.
                if(waitTime < 10){
                    final int remaining = 10 - waitTime;
                    if(!adEnd){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The jump label is only touched while adEnd is false, which in
                                // goOn happens only in ad mode, where showAd has set atvJump.
                                atvJump.setText("跳过 "+remaining+"s");
                                atvJump.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The next tick is queued before the increment, but it cannot run until this
                    // runnable returns, so it always sees the new value.
                    setWaitTime();
                    waitTime++;
                }else{
                    toApp();
                }
            }
        }, 1000);
    }

    /**
     * Called by every event that may open a gate; it leaves only when all three gates are set or
     * the counter has reached 10, and only once.
     */
    private void toApp(){
        if( ((timerEnd && baseDataEnd && adEnd) || (waitTime >= 10)) && !isGo){
            // Set first so a later call from another gate or tick cannot start a second screen.
            isGo = true;
            //判断token是否存在
            String token = ACacheUtils.getToken();
            // Without a stored token, or without a stored user whose id is positive, the login
            // screen opens.
            if(StringUtils.isNotBlank(token)){
                UserInfo loginUser = UserDataUtil.getUserInfo();
                if(loginUser != null && loginUser.getId() > 0){
                    // The last login role picks the side; a zero role flag for that side sends the
                    // user to fill in that profile before the main screen.
                    if(loginUser.getLastLoginRole() == UserInfo.ROLE_JOB_HUNTER){
                        if(loginUser.getIsJobHunter() == 0){
                            PerfectJobHunterInfoActivity.startActivityForChangeRole(getInstance());
                        }else{
                            MainJobHunterActivity.startActivity(AppUtils.getContext(), true);
                        }
                    }else if(loginUser.getLastLoginRole() == UserInfo.ROLE_BOSS){
                        if(loginUser.getIsBoss() == 0){
                            PerfectBossInfoActivity.startActivityForChangeRole(getInstance());
                        }else{
                            MainBossActivity.startActivity(AppUtils.getContext(), true);
                        }
                    }else{
                        // A user with neither role as last login chooses a role first.
                        SelectRoleActivity.startActivity(AppUtils.getContext());
                    }
                }else{
                    LoginActivity.startActivity(this);
                }
            }else{
                LoginActivity.startActivity(this);
            }
            // The splash always closes after starting its target, so back does not return to it.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Marks navigation as done so a network reply arriving after destruction does not start a
        // screen.
        isGo = true;
        if(handler != null){
            // Drops the two-second timer and any pending tick or label update queued on this
            // handler.
            handler.removeCallbacksAndMessages(null);
        }
        // Only clears the static reference if no newer splash has replaced it.
        if(instance == this){
            instance = null;
        }
        super.onDestroy();
    }

}
