/*
 * Popup that offers an upgrade gift package for a level and lets the user claim it or cancel. The
 * constructor inflates the layout, caches its views, wires both buttons and sets the width to the
 * screen width minus a fixed padding. showPopup reads the level from a JSON object and fills texts
 * and colors for level 2 or for any other level. It then shows the window centered and dims the
 * activity, and the dismiss listener restores full opacity. The claim button sends the level that
 * showPopup last stored, or 2 if showPopup has not run.
 */
package com.pm.product.zp.ui.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * B端升级礼包弹窗
 */
public class BossUpgradeGiftPackagePopupWindow extends PopupWindow {
    private View contentView;
    private BaseActivity mActivity;
    private ApiService apiService = null;
    /**
     * Level sent with the claim request; it starts at 2 and is overwritten by showPopup.
     */
    private int level = 2;
    /**
     * Created on the constructing thread, so work that showPopup posts runs on that thread's
     * looper, whatever thread showPopup is called from.
     */
    private Handler handler = null;

    /**
     * create a new instance
     *
     * @return
     */
    public static BossUpgradeGiftPackagePopupWindow getInstance(BaseActivity activity) {
        // Returns a new window on every call; nothing is cached between calls.
        return new BossUpgradeGiftPackagePopupWindow(activity);
    }

    private ImageView ivLevel;
    private PmTextView tvLevelTips;
    private PmTextView tvConvertToMoney;
    private PmTextView tvRightsInterestsTitle;
    private PmTextView tvRightsInterests1No;
    private PmTextView tvRightsInterests1;
    private PmTextView tvRightsInterests2No;
    private PmTextView tvRightsInterests2;
    private PmTextView tvRightsInterests3No;
    private PmTextView tvRightsInterests3;
    private PmTextView tvNo;
    private PmTextView tvUse;

    public BossUpgradeGiftPackagePopupWindow(BaseActivity activity) {
        this.mActivity = activity;
        handler = new Handler();
        apiService = AppTools.getRetrofit().create(ApiService.class);

        LayoutInflater mLayoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the PopupWindow supplies its own container.
        contentView = mLayoutInflater.inflate(
                R.layout.popup_boss_upgrade_gift_package_window, null);
        ivLevel = (ImageView) contentView.findViewById(R.id.iv_level);
        tvLevelTips = (PmTextView) contentView.findViewById(R.id.tv_level_tips);
        tvConvertToMoney = (PmTextView) contentView.findViewById(R.id.tv_convert_to_money);
        tvRightsInterestsTitle = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_title);
        tvRightsInterests1No = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_1_no);
        tvRightsInterests1 = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_1);
        tvRightsInterests2No = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_2_no);
        tvRightsInterests2 = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_2);
        tvRightsInterests3No = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_3_no);
        tvRightsInterests3 = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_3);
        tvNo = (PmTextView) contentView.findViewById(R.id.tv_no);
        tvUse = (PmTextView) contentView.findViewById(R.id.tv_use);
        initEvent();

        ScreenUtils.getScreenHeight();
        // 设置弹出窗体的宽
        int w = ScreenUtils.getScreenWidth();
        // Example: if the screen is 1080 px wide and this dimension resolves to 300 px, the popup
        // is 780 px wide.
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_232);

        // 设置弹出窗体的View
        this.setContentView(contentView);

        this.setWidth(w - padding);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable, together with the background drawable set below, let a
        // back press or an outside tap dismiss the popup, and that also fires the dismiss
        // listener.
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Every way of closing, whether a button, an outside tap or a second showPopupWindow call,
        // ends here and undoes the dimming applied on show.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private void initEvent() {
        // 使用礼包
        tvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the default parameters plus the current level, signed through AppTools.
                // The popup closes at once without waiting for the reply, and failures go to
                // PmCallback's default handling.
                HashMap<String, Object> params = AppTools.getDefaultParams();
                params.put("level", level);
                apiService.useGiftPackage(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(mActivity) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        super.onFail(errCode, errMsg);
                    }
                });
                dismiss();
            }
        });

        // 取消
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Changes the alpha of the whole activity window, not of the popup: 0.5 while shown and 1
     * after dismissal.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    private void showPopupWindow(View v) {
        // Works as a toggle: a call while the popup is showing, or with a null anchor, closes it
        // instead of opening it.
        if (!isShowing() && v != null) {
            backgroundAlpha(0.5f);//0.0-1.0
            showAtLocation(v, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    public void showPopup(final JSONObject obj) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // fastjson's getIntValue returns 0 for a missing key, which falls into the
                        // else branch. If reading throws, for example on a null obj, the exception
                        // is swallowed and the earlier level stays.
                        level = obj.getIntValue("level");
                    } catch (Exception e) {
                    }
                    // Only LEVEL_BOSS_2 gets this styling; every other value, including 0, gets
                    // the level-3 image, colors, texts and config counts.
                    if (level == BaseConstant.LEVEL_BOSS_2) {
                        ivLevel.setImageResource(R.drawable.icon_boss_upgrade_gift_package_2);
                        tvLevelTips.setText("恭喜您，获得黄金专列大礼包");
                        tvLevelTips.setTextColor(ContextCompat.getColor(mActivity, R.color.colorF3BC13));
                        tvConvertToMoney.setText("等级价值99元1个月");
                        tvRightsInterestsTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorF3BC13));
                        tvRightsInterests1No.setTextColor(ContextCompat.getColor(mActivity, R.color.colorF3BC13));
                        // The counts come from stored configuration values keyed per level, so the
                        // text shows whatever those keys hold at display time.
                        tvRightsInterests1.setText("含发布" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_2_HOT_JOB_COUNT, false) + "个热门职位");
                        tvRightsInterests2No.setTextColor(ContextCompat.getColor(mActivity, R.color.colorF3BC13));
                        tvRightsInterests3No.setTextColor(ContextCompat.getColor(mActivity, R.color.colorF3BC13));
                        tvRightsInterests3.setText("每日总沟通上限" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_2_COMMUNICATE_COUNT, false) + "人");
                    } else {
                        ivLevel.setImageResource(R.drawable.icon_boss_upgrade_gift_package_3);
                        tvLevelTips.setText("恭喜您，获得钻石专列大礼包");
                        tvLevelTips.setTextColor(ContextCompat.getColor(mActivity, R.color.color9976D5));
                        tvConvertToMoney.setText("等级价值520元3个月");
                        tvRightsInterestsTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.color9976D5));
                        tvRightsInterests1No.setTextColor(ContextCompat.getColor(mActivity, R.color.color9976D5));
                        tvRightsInterests1.setText("含发布" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_3_HOT_JOB_COUNT, false) + "个热门职位");
                        tvRightsInterests2No.setTextColor(ContextCompat.getColor(mActivity, R.color.color9976D5));
                        tvRightsInterests3No.setTextColor(ContextCompat.getColor(mActivity, R.color.color9976D5));
                        tvRightsInterests3.setText("每日总沟通上限" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_3_COMMUNICATE_COUNT, false) + "人");
                    }
                    // Hides the activity's loading indicator before the popup appears.
                    if (mActivity instanceof AppBaseActivity) {
                        mActivity.hideLoading();
                    }
                    // Anchors on the root of the popup's own content view; Gravity.CENTER with
                    // zero offsets centers the window on screen.
                    showPopupWindow(contentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }
}
