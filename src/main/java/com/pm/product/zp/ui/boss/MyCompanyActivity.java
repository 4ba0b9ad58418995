/*
 * Shows the current boss's company. It reads the boss's company id from local storage, fetches the
 * company record, and fills the name, industry, boss avatar row, scale, financing stage and
 * website from it. initView binds the views, initData sends the request, and loadPageData renders
 * only after the response arrives, once companyInfo has been assigned. The company page entry
 * opens for result, and an OK result fetches the same record again. The change-company button
 * shows a confirmation dialog and sends no request.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CompanyInfo;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Boss - 我的公司
 */
public class MyCompanyActivity extends AppBaseActivity {
    /**
     * Set in initView and cleared in onDestroy only while it still points at this object;
     * callbacks and dialogs use it through getInstance.
     */
    private static MyCompanyActivity instance;

    /*参数*/
    private int REQUEST_EDIT = 101, REQUEST_CHANGE = 102;
    private ApiService apiService = null;
    private Handler handler = null;
    /**
     * Null until the first company response; loadPageData reads it, so rendering must follow the
     * assignment in onSuc.
     */
    private CompanyInfo companyInfo = null;

    /*视图 绑定 UI*/
    private PmTextView tvTitle;

    private ImageView ivCompanyLogo;
    private PmTextView tvCompanySortName;
    private PmTextView tvCompanyIndustry;
    private PmTextView tvCompanyFullName;
    private RelativeLayout rlCompanyMembers;
    private PmTextView tvBossCount;
    private PmTextView tvCompanyScale;
    private PmTextView tvFinancingStage;
    private PmTextView tvWebSite;
    private RelativeLayout rlPerfectCompanyPage;//完善公司主页
    private PmTextView tvChangeCompany;//换一家公司

    /**
     * 获得实例
     */
    public static MyCompanyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 打开当前页面
     *
     * @param baseActivity
     */
    public static void startActivity(Activity baseActivity) {
        // Uses plain startActivity, so this screen returns no result to its caller.
        Intent intent = new Intent(baseActivity, MyCompanyActivity.class);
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
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    /**
     * 绑定布局
     *
     * @return
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_my_company;
    }

    /**
     * 初始化控件
     *
     * @param bindView
     */
    @Override
    public void initView(View bindView) {
        // Must be assigned before initData, because the request callback is built with
        // getInstance().
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    /*初始化View*/
    private void initView() {
        /*UI标签绑定*/
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("我的公司");
        ivCompanyLogo = (ImageView) findViewById(R.id.iv_company_logo);
        tvCompanySortName = (PmTextView) findViewById(R.id.tv_company_sort_name);
        tvCompanyIndustry = (PmTextView) findViewById(R.id.tv_company_industry);
        tvCompanyFullName = (PmTextView) findViewById(R.id.tv_company_full_name);
        rlCompanyMembers = (RelativeLayout) findViewById(R.id.rl_company_members);
        tvBossCount = (PmTextView) findViewById(R.id.tv_boss_count);
        tvCompanyScale = (PmTextView) findViewById(R.id.tv_company_scale);
        tvFinancingStage = (PmTextView) findViewById(R.id.tv_financing_stage);
        tvWebSite = (PmTextView) findViewById(R.id.tv_web_site);
        rlPerfectCompanyPage = (RelativeLayout) findViewById(R.id.rl_perfect_company_page);
        tvChangeCompany = (PmTextView) findViewById(R.id.tv_change_company);

    }

    /*初始化数据*/
    private void initData() {
        // Any exception here, such as from reading BossInfo, is swallowed; then no request is sent
        // and the views keep their layout defaults.
        try {
            BossInfo bossInfo = BossDataUtil.getBossInfo();
            HashMap<String, Object> dataJson = getDefaultParams();
            dataJson.put("id", bossInfo.getCompanyId());
            apiService.getCompanyInfo(AppTools.getSignParams(dataJson)).enqueue(new PmCallback<BaseCallModel<CompanyInfo>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<CompanyInfo>> response) {
                    // The record is stored in the field before rendering because loadPageData
                    // takes no parameter and reads companyInfo.
                    companyInfo = response.body().data;
                    loadPageData();
                }
            });
        } catch (Exception ex) {

        }
    }

    /*初始化事件*/
    private void initEvent() {
        /*编辑*/
        rlPerfectCompanyPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the company home page under REQUEST_EDIT; an OK result from it fetches the
                // company again.
                CompanyHomePageActivity.startActivity(MyCompanyActivity.getInstance(), REQUEST_EDIT);
            }
        });

        tvChangeCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PmAlertDialogHelper.createConfirmDialog(MyCompanyActivity.getInstance(),
                        "更换公司后，将不再管理原公司的所有数据，确认更换？",
                        "取消",
                        "确认",
                        new PmAlertDialogHelper.OnDialogActionListener() {
                            @Override
                            public void doCancelAction() {
                                // This callback only shows a tip; nothing about the company is
                                // changed.
                                AppUtils.showTips("功能完善中");

                            }

                            @Override
                            public void doOkAction() {

                            }
                        });
            }
        });
    }


    /*网络数据 加载*/
    private void loadPageData() {
        /*加载最新的数据*/
        //公司Logo
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(companyInfo.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_company_logo)
                .transform(new FitCenter(getInstance()), new GlideRoundTransform(getInstance(), getResources().getDimensionPixelOffset(R.dimen.space_px_dp_6)))
                .crossFade()
                .into(ivCompanyLogo);
        tvCompanySortName.setText(companyInfo.getSortName());
        tvCompanyIndustry.setText(companyInfo.getIndustryName());
        tvCompanyFullName.setText(companyInfo.getFullName());
        /*团队头像，一排*/
        rlCompanyMembers = (RelativeLayout) findViewById(R.id.rl_company_members);
        // The count text comes from getCompanyMembers, not from the number of avatars in the list.
        tvBossCount.setText(companyInfo.getCompanyMembers() + "个Boss");
        // Clears avatars from an earlier render, so a reload after editing doesn't stack a second
        // row.
        rlCompanyMembers.removeAllViews();
        // A null or empty avatar list leaves the row empty, with only the count text shown.
        if (null != companyInfo.getBossAvatarList() && companyInfo.getBossAvatarList().size() > 0) {
            //处理头像
            for (int i = 0; i < companyInfo.getBossAvatarList().size(); i++) {
                // Each avatar has its own try block, so one failing entry is skipped and the loop
                // goes on with the next.
                try {
                    // each avatar needs its own params, otherwise all share the last margin
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_48), RelativeLayout.LayoutParams.MATCH_PARENT);
                    // Width and step are the same dimension, so the avatars sit side by side; if
                    // it resolves to 48 px, the third avatar (i = 2) starts at 96 px.
                    params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_48) * i;
                    ImageView imageAvatar = new ImageView(getInstance());
                    imageAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Glide.with(AppUtils.getContext())
                            .load(AppUtils.convertImgUrl(companyInfo.getBossAvatarList().get(i)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.icon_default_user_avatar)
                            .transform(new FitCenter(getInstance()), new GlideCircleTransform(getInstance()))
                            .crossFade()
                            .into(imageAvatar);
                    // Params are set after the Glide request is queued; the view has no parent
                    // until addView.
                    imageAvatar.setLayoutParams(params);
                    rlCompanyMembers.addView(imageAvatar);
                } catch (Exception e) {

                }
            }
        }
        // These fields are set after the avatar row, so an avatar failure doesn't keep them from
        // being filled.
        tvCompanyScale.setText(companyInfo.getCompanyScaleName());
        tvFinancingStage.setText(companyInfo.getFinancingStageName());
        tvWebSite.setText(companyInfo.getWebsite());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either request code with RESULT_OK triggers the same full reload through initData.
        if (REQUEST_EDIT == requestCode && RESULT_OK == resultCode) {
            initData();
        } else if (REQUEST_CHANGE == requestCode && RESULT_OK == resultCode) {
            initData();
        }
    }
}
