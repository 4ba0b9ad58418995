/*
 * Shows a popup that explains the job hunter's current medal level and what it takes to earn a
 * medal. The constructor does all the work: it inflates the layout and reads the stored job hunter
 * info. From the medal id it picks the badge image, label, label color and tip texts, then wires
 * the buttons and sizes the window. showPopup only posts a task that hides any loading indicator
 * and shows the window centered, dimming the activity behind it until the dismiss listener
 * restores full alpha. Content is read once at construction, so a new instance is needed to
 * reflect changed medal data.
 */
package com.pm.product.zp.ui.jobhunter.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.common.sqlite.util.JobHunterDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.JobHunterInfo;

/**
 * 勋章提示
 */
public class LevelTipsPopupWindow extends PopupWindow {

    //上下文
    private BaseActivity mActivity;

    private View contentView;

    private Handler handler = null;

    /**
     * 自定义静态方法实例化
     */
    public static LevelTipsPopupWindow getInstance(BaseActivity paramActivity) {
        // Each call creates a new window with freshly read medal data.
        return new LevelTipsPopupWindow(paramActivity);
    }

    /**
     * 构造方法
     */
    public LevelTipsPopupWindow(BaseActivity activity) {
        super();
        this.mActivity = activity;
        this.handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_level_tips_window, null);

        ImageView ivLevel = (ImageView) contentView.findViewById(R.id.iv_level);
        PmTextView tvLevel4 = (PmTextView) contentView.findViewById(R.id.tv_level4);
        PmTextView tvLevelTips1 = (PmTextView) contentView.findViewById(R.id.tv_level_tips1);
        PmTextView tvLevel = (PmTextView) contentView.findViewById(R.id.tv_level);
        PmTextView tvLevelTips2 = (PmTextView) contentView.findViewById(R.id.tv_level_tips2);
        PmTextView tvCancelTips = (PmTextView) contentView.findViewById(R.id.tv_cancel_tips);
        PmTextView tvOk = (PmTextView) contentView.findViewById(R.id.tv_ok);

        // A failure to read the stored info is swallowed and leaves this null; in that case every
        // view keeps what the layout defines.
        JobHunterInfo jobHunterInfo = null;
        try {
            jobHunterInfo = JobHunterDataUtil.getJobHunterInfo();
        } catch (Exception e) {
        }
        if (jobHunterInfo != null) {
            // The LEVEL_JOB_HUNTER_2, _3 and _4 medals each get their own image, label and texts;
            // any other medal id falls through to the last branch, which uses the _1 image.
            if (jobHunterInfo.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_2) {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_310_2);
                tvLevel4.setVisibility(View.GONE);
                tvLevel.setText("钻石专列勋章");
                tvLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorA687DC));
                tvLevel.setVisibility(View.VISIBLE);
                tvLevelTips1.setText("欢迎来到职场专列，请发动列车，和20位以上的HR沟通面试，互换电话5个以上，就可以获得");
                tvLevelTips2.setText("今天也要加油哦~");
            } else if (jobHunterInfo.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_3) {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_310_3);
                tvLevel4.setVisibility(View.GONE);
                tvLevel.setText("职场专列勋章");
                tvLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color2ADEA4));
                tvLevel.setVisibility(View.VISIBLE);
                tvLevelTips1.setText("欢迎来到职场专列，请发动列车，和50位以上的HR沟通面试，互换电话30个，就可以获得");
                tvLevelTips2.setText("今天也要加油哦~");
            } else if (jobHunterInfo.getMedalId() == BaseConstant.LEVEL_JOB_HUNTER_4) {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_310_4);
                tvLevel4.setText("职场专列勋章");
                tvLevel4.setVisibility(View.VISIBLE);
                tvLevel.setVisibility(View.GONE);
                tvLevelTips1.setText("欢迎来到职场专列，您是职场专列最高勋章获得者，稀缺人才");
                tvLevelTips2.setText("请发动列车，和HR沟通面试，尽快入职。祝您事业步步高升！");
            } else {
                ivLevel.setImageResource(R.drawable.icon_level_job_hunter_310_1);
                tvLevel4.setVisibility(View.GONE);
                tvLevel.setText("黄金专列勋章");
                tvLevel.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorFFCE52));
                tvLevel.setVisibility(View.VISIBLE);
                tvLevelTips1.setText("欢迎来到职场专列，请发动列车，和5位以上的HR沟通面试，就可以获得");
                tvLevelTips2.setText("今天也要加油哦~");
            }
        }

        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvCancelTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores CONFIG_SHOW_LEVEL_TIPS as "true" in the config store before closing; the
                // OK button closes without saving it.
                ConfigDataUtil.saveItem(BaseConstant.CONFIG_SHOW_LEVEL_TIPS, "true", true);
                dismiss();
            }
        });
        // tvOk is the same tv_ok view used above, so this listener replaces the one set there;
        // both only dismiss.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ScreenUtils.getScreenHeight();
        // The width is the screen width minus the space_px_dp_190 dimen, a different margin from
        // the interview popup's. For example, 1080 px minus 570 px gives 510 px.
        int w = ScreenUtils.getScreenWidth();
        int space = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_190);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w - space);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // Restores full alpha after the 0.5 dimming from showPopupWindow, whichever way the window
        // closes.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 设置 窗口 背景灰度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the entire activity window, not only its background.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private void showPopupWindow(View parent) {
        // Acts as a toggle: it dismisses instead of showing when the window is already showing or
        // no anchor view is given.
        if (!this.isShowing() && parent != null) {
            backgroundAlpha(0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * 显示popuWindow
     */
    public void showPopup() {
        // Posting defers the showing to the handler's looper; the catch covers only the post
        // itself.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // hideLoading is called only when the host is an AppBaseActivity.
                    if (mActivity instanceof AppBaseActivity) {
                        mActivity.hideLoading();
                    }
                    showPopupWindow(contentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }
}
