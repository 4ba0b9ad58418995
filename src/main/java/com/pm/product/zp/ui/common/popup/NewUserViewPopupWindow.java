/*
 * Centered, full-width welcome popup for a new user, with the image chosen for a boss or a job
 * hunter. It is built through getInstance and shown by showPopup. On the Handler's thread,
 * showPopup hides any loading indicator, dims the activity window to half alpha and centers the
 * popup. The OK button, the back key or an outside touch dismisses it, and the dismiss listener
 * restores full window alpha.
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

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.utils.ScreenUtils;

public class NewUserViewPopupWindow extends PopupWindow {
    private BaseActivity mActivity;
    private View contentView;
    private Handler handler = null;

    public NewUserViewPopupWindow(BaseActivity activity, boolean isBoss) {
        mActivity = activity;
        // The Handler binds to the constructing thread's Looper, so build the popup on the UI
        // thread; showPopup posts its work there.
        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_new_user_window, null);
        ImageView ivWelcomeImg = (ImageView)contentView.findViewById(R.id.iv_welcome_img);
        // isBoss decides only the welcome image; the rest of the layout is the same for both
        // roles.
        if( isBoss ) {
            ivWelcomeImg.setImageResource(R.drawable.img_welcome_new_user_boss);
        }else{
            ivWelcomeImg.setImageResource(R.drawable.img_welcome_new_user_jobhunter);
        }

        contentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        // Focusable lets the back key close the popup, and with outside touch enabled, taps beyond
        // the popup close it too.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        // Resets the window alpha from the 0.5 that showPopupWindow sets.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    /**
     * Builds a fresh popup on every call; no reference to it is kept here.
     */
    public static NewUserViewPopupWindow getInstance(BaseActivity activity, boolean isBoss) {
        return new NewUserViewPopupWindow(activity, isBoss);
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
        // Calling it again while the popup is visible closes the popup instead of showing it a
        // second time.
        if (!this.isShowing() && view != null) {
            // 在屏幕中间显示
            backgroundAlpha(0.5f);// 设置屏幕透明度
            this.showAtLocation(view, Gravity.CENTER, 0, 0);
            // 当弹出Popupwindow时，背景变半透明
        } else {
            dismiss();
        }
    }

    public void showPopup() {
        try {
            // The hide-loading and show steps run in a later message on the Handler's thread, not
            // directly inside the caller.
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
