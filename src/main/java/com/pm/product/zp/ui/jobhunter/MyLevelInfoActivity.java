/*
 * Shows the job hunter's current medal level. On every resume it sends a signed request for medal
 * data, and on success it fills a card with the level name, an icon, a background colour and two
 * tip lines built from the gap to the next level. A static reference to the activity is set in
 * initView and cleared in onDestroy. It is passed as the callback's context and used to launch the
 * level list screen. loadPageData makes the card visible once data has arrived.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.JobHunterMedalData;

import retrofit2.Response;

public class MyLevelInfoActivity extends AppBaseActivity {

    /**
     * 实例对象，开出接口用
     */
    private static MyLevelInfoActivity instance;

    /**
     * 获取实例
     */
    public static MyLevelInfoActivity getInstance() {
        // Returns null before initView has run and after onDestroy has cleared it, so callers get
        // whichever activity registered itself most recently.
        return instance;
    }

    /**
     * 参数定义
     */

    /**
     * 服务访问接口
     */
    private ApiService apiService = null;
    /**
     * 求职者等级信息
     */
    private JobHunterMedalData jobHunterLevelInfo = new JobHunterMedalData();

    /**
     * 页面处理用Handler
     */
    private Handler handler = null;

    /**
     * 页面控件
     */
    private PmTextView tvTitle;
    private CardView cvLevelInfo;
    private ImageView ivLevel;
    private PmTextView tvLevel;
    private PmTextView tvLevelTips1;
    private PmTextView tvLevelTips2;
    private PmTextView tvLevelList;

    /**
     * 启动方法
     *
     * @param baseActivity
     */
    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, MyLevelInfoActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * 初始化参数
     *
     * @param parms
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initData dereferences this service, so it has to be created before the first onResume
        // fetch.
        apiService = getRetrofit().create(ApiService.class);
        // 状态栏设定
        AppUtils.initBar(this, false, false);
    }

    /**
     * 绑定布局
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_job_hunter_my_rights_interests;
    }

    /**
     * 页面初始化
     *
     * @param view
     */
    @Override
    public void initView(View view) {
        // 实例用
        instance = this;
        handler = new Handler();
        // 页面初始化
        initView();
        // 事件定义
        initEvent();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        // 顶部文字
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("当前勋章");
        // 求职等级信息
        cvLevelInfo = (CardView) $(R.id.cv_level_info);
        tvLevel = (PmTextView) $(R.id.tv_level);
        ivLevel = (ImageView) $(R.id.iv_level);
        tvLevelTips1 = (PmTextView) $(R.id.tv_level_tips1);
        tvLevelTips2 = (PmTextView) $(R.id.tv_level_tips2);
        tvLevelList = (PmTextView) $(R.id.tv_level_list);
    }


    /**
     * 画面数据取得
     */
    private void initData() {
        // Any exception thrown while building the signed parameters or enqueuing the request is
        // caught and ignored, so the page keeps whatever it showed before.
        try {
            // 生成带签名的请求参数并发送请求
            apiService.getJobHunterMedalData(AppTools.getSignParams(getDefaultParams()))
                    .enqueue(new PmCallback<BaseCallModel<JobHunterMedalData>>(getInstance()) {
                        // Replaces the stored level info with the response data and then redraws
                        // the card from it.
                        @Override
                        public void onSuc(Response<BaseCallModel<JobHunterMedalData>> result) {
                            // 取得返回数据
                            jobHunterLevelInfo = result.body().data;
                            // 页面更新
                            loadPageData();
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * 事件定义
     */
    private void initEvent() {
        // 求职者等级列表
        tvLevelList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launches the list from the static instance rather than the captured outer
                // activity.
                JobHunterLevelListActivity.startActivity(MyLevelInfoActivity.getInstance());
            }
        });
    }

    /**
     * 页面更新
     */
    private void loadPageData() {
        // 等级表示
        tvLevel.setText(jobHunterLevelInfo.getCurrent().getName());

        // Both tips start empty; the V4 branch never assigns levelTips1, so it stays empty and
        // only tvLevelTips2 shows text.
        String levelTips1 = "";
        String levelTips2 = "";
        // 距下一级的差值
        int gapCom = Math.max(0, jobHunterLevelInfo.getNext().getCommunicationCount() - jobHunterLevelInfo.getCommunicationCount());
        int gapPhone = Math.max(0, jobHunterLevelInfo.getNext().getPhoneCount() - jobHunterLevelInfo.getPhoneCount());
        // 默认
        levelTips2 = "和" + jobHunterLevelInfo.getNext().getCommunicationCount() + "位以上的HR沟通面试，互换电话" + jobHunterLevelInfo.getNext().getPhoneCount() + "个以上就可以获得" + jobHunterLevelInfo.getNext().getName();

        // The current level id selects the icon, the name background colour and the first tip. Any
        // id other than levels 2, 3 and 4 falls into the last branch, which uses the level 1
        // styling.
        if (jobHunterLevelInfo.getCurrent().getId() == BaseConstant.LEVEL_JOB_HUNTER_2) {
            //V2
            ivLevel.setImageResource(R.drawable.icon_level_job_hunter_50_2);
            tvLevel.setBackgroundColor(ContextCompat.getColor(this, R.color.colorFFCE52));
            // The font tags only take effect because tvLevelTips1 is later set through
            // Html.fromHtml.
            levelTips1 = "距离下一级还差 <font color='#A687DC' size='36px'>" + gapCom + "</font> 位沟通 <font color='#A687DC' size='36px'>" + gapPhone + "</font> 位以上互换电话";
        } else if (jobHunterLevelInfo.getCurrent().getId() == BaseConstant.LEVEL_JOB_HUNTER_3) {
            //V3
            ivLevel.setImageResource(R.drawable.icon_level_job_hunter_50_3);
            tvLevel.setBackgroundColor(ContextCompat.getColor(this, R.color.colorA687DC));
            levelTips1 = "距离下一级还差 <font color='#A687DC' size='36px'>" + gapCom + "</font> 位沟通 <font color='#A687DC' size='36px'>" + gapPhone + "</font> 位以上互换电话";
        } else if (jobHunterLevelInfo.getCurrent().getId() == BaseConstant.LEVEL_JOB_HUNTER_4) {
            //v4
            ivLevel.setImageResource(R.drawable.icon_level_job_hunter_50_4);
            tvLevel.setBackgroundColor(ContextCompat.getColor(this, R.color.color2ADEA4));
            // V4 hides the first tip line but keeps the default second line, which still names the
            // next level from getNext().
            tvLevelTips1.setVisibility(View.GONE);
        } else {
            //默认情况
            ivLevel.setImageResource(R.drawable.icon_level_job_hunter_50_1);
            tvLevel.setBackgroundColor(ContextCompat.getColor(this, R.color.color9DD2F9));
            // Levels 1 and unknown mention only the chat gap, and the second tip is rewritten
            // below to drop the phone-exchange requirement.
            levelTips1 = "距离下一级还差 <font color='#9DD2F9' size='36px'>" + gapCom + "</font> 位沟通";
            levelTips2 = "和" + jobHunterLevelInfo.getNext().getCommunicationCount() + "位以上的HR沟通面试，就可以获得" + jobHunterLevelInfo.getNext().getName();
        }

        // FROM_HTML_MODE_COMPACT exists from API 24. Because the test is strictly greater than N,
        // API 24 itself takes the one-argument fromHtml path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            tvLevelTips1.setText(Html.fromHtml(levelTips1, Html.FROM_HTML_MODE_COMPACT));
        } else {
            tvLevelTips1.setText(Html.fromHtml(levelTips1));
        }

        // Set as plain text, so the second tip carries no HTML styling.
        tvLevelTips2.setText(levelTips2);
        cvLevelInfo.setVisibility(View.VISIBLE);
    }

    /**
     * 页面恢复时
     */
    @Override
    protected void onResume() {
        // Data is fetched again on every resume, so returning from the level list or another
        // screen reloads the medal info.
        super.onResume();
        // 初始化数据
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this activity, so a newer
        // instance that has already registered itself is not wiped out when an older one is
        // destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }


}
