/*
 * Centered, full-width popup telling a job hunter that they have reached a new level. The
 * constructor inflates the layout and wires the OK button to dismiss. showPopup takes a JSON
 * object with an integer id and a name. On the Handler's thread it fills in the message, picks the
 * level badge image, hides loading and shows the popup over a window dimmed to half alpha. Closing
 * restores full alpha through the dismiss listener.
 */
package com.pm.product.zp.ui.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;

public class JobHunterUpgradePopupWindow extends PopupWindow {
    private BaseActivity mActivity;
    private View contentView;
    private ImageView ivLevel;
    private PmTextView tvLevelTips;
    private PmTextView tvWhatThis;

    private Handler handler = null;

    public JobHunterUpgradePopupWindow(BaseActivity activity) {
        mActivity = activity;
        // Bound to the Looper of the thread that builds the popup; the runnable that showPopup
        // posts runs there, so construction must happen on a Looper thread, normally the UI
        // thread.
        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_job_hunter_upgrade_window, null);

        ivLevel = (ImageView) contentView.findViewById(R.id.iv_level);
        tvLevelTips = (PmTextView) contentView.findViewById(R.id.tv_level_tips);

        contentView.findViewById(R.id.tv_what_this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The OK button closes the popup directly; outside touches and the back key also close it,
        // because the window is focusable and outside-touchable.
        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        // Undoes the 0.5 dimming from showPopupWindow on every kind of close.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    public static JobHunterUpgradePopupWindow getInstance(BaseActivity activity) {
        return new JobHunterUpgradePopupWindow(activity);
    }
    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void  backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private void showPopupWindow(View view) {
        // Works as a toggle: calling it while the popup is showing dismisses it instead of showing
        // it again.
        if (!this.isShowing() && view != null) {
            // 在屏幕中间显示
            backgroundAlpha(0.5f);// 设置屏幕透明度
            this.showAtLocation(view, Gravity.CENTER, 0, 0);
            // 当弹出Popupwindow时，背景变半透明
        } else {
            dismiss();
        }
    }

    /**
     * levelData must be non-null, and it is read only when the posted runnable runs, so changes
     * made to the object before then appear in the popup.
     */
    public void showPopup(JSONObject levelData) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int level = levelData.getIntValue("id");

                    // The message is a fixed prefix plus the level name; if the name is absent,
                    // string concatenation inserts the text "null".
                    tvLevelTips.setText("您已经成功升级为" + levelData.getString("name")+"～");
                    // An id equal to LEVEL_JOB_HUNTER_3 or LEVEL_JOB_HUNTER_4 gets its own badge
                    // image; any other id falls back to the level-2 image.
                    if( levelData.getIntValue("id") == BaseConstant.LEVEL_JOB_HUNTER_3 ) {
                        ivLevel.setImageResource(R.drawable.icon_level_job_hunter_upgrade_to_3);
                    }else if( level == BaseConstant.LEVEL_JOB_HUNTER_4 ) {
                        ivLevel.setImageResource(R.drawable.icon_level_job_hunter_upgrade_to_4);
                    }else {
                        ivLevel.setImageResource(R.drawable.icon_level_job_hunter_upgrade_to_2);
                    }
                    if( mActivity instanceof AppBaseActivity ) {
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
