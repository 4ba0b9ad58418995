/*
 * Shows a small tip popup that states how many points it costs to pin an item. The popup drops
 * down below an anchor view and is two thirds of the screen wide. The constructor picks the boss
 * or job-hunter text and reads the cost from stored config, keeping 5 if that read throws. Call
 * getInstance, then showPopup, which posts the show step to the Handler; showing dims the activity
 * window to half alpha, and the dismiss listener restores full alpha.
 */
package com.pm.product.zp.ui.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.utils.ScreenUtils;

public class IntegralTipsViewPopupWindow extends PopupWindow {
    private BaseActivity mActivity;
    private View contentView;
    private View mParentView;
    private Handler handler = null;
    /**
     * Default cost that is shown when the config read below throws; each branch overwrites it only
     * when the read succeeds.
     */
    private long topIntegral = 5;

    public IntegralTipsViewPopupWindow(BaseActivity activity, View parent, boolean isBoss) {
        mActivity = activity;
        // A no-argument Handler binds to the Looper of the thread that builds it, so the popup
        // must be built on a thread with a Looper, normally the UI thread; showPopup later posts
        // to that same thread.
        handler = new Handler();
        mParentView = parent;

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_integral_tips_window, null);
        // Boss mode shows the third tip line and its number and uses the boss pin cost; job-hunter
        // mode sets both views to GONE so they take no space.
        if( isBoss ) {
            contentView.findViewById(R.id.tv_tips3_no).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_tips3).setVisibility(View.VISIBLE);
            try {
                topIntegral = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_BOSS_TOP_INTEGRAL, false);
            }catch (Exception e) {}
            ((TextView)contentView.findViewById(R.id.tv_tips2)).setText("置顶职位消耗" + topIntegral +"积分");
        }else{
            contentView.findViewById(R.id.tv_tips3_no).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_tips3).setVisibility(View.GONE);
            try {
                topIntegral = ConfigDataUtil.getLongValue(BaseConstant.CONFIG_JOB_HUNTER_TOP_INTEGRAL, false);
            }catch (Exception e) {}
            ((TextView)contentView.findViewById(R.id.tv_tips2)).setText("置顶个人信息消耗" + topIntegral +"积分");
        }
        ScreenUtils.getScreenHeight();
        // Width is two thirds of the screen width by integer math, e.g. 1080 px gives 1080 * 2 / 3
        // = 720.
        int w = ScreenUtils.getScreenWidth();

        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(w * 2 / 3);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // A tap anywhere on the content closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        // Restores the window alpha that showPopupWindow dimmed to 0.5, however the popup is
        // closed: content tap, outside touch or back key.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Builds a fresh popup on every call.
     */
    public static IntegralTipsViewPopupWindow getInstance(BaseActivity activity, View parent, boolean isBoss) {
        return new IntegralTipsViewPopupWindow(activity, parent, isBoss);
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
        // Works as a toggle: it shows only when the popup is hidden and the constructor's anchor
        // is non-null, otherwise it dismisses; the view argument is not used for placement.
        if (!this.isShowing() && mParentView != null) {
            // 显示在锚点视图的下方
            backgroundAlpha(0.5f);// 设置屏幕透明度
            this.showAsDropDown(mParentView);
            // 当弹出Popupwindow时，背景变半透明
        } else {
            dismiss();
        }
    }

    public void showPopup() {
        try {
            // Posting to the Handler hides the loading indicator and shows the popup in a later
            // message on the Handler's thread, not inside the caller's stack.
            handler.post(new Runnable() {
                @Override
                public void run() {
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
