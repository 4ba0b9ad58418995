/*
 * Shows a centered popup that asks the other side of a chat to swap phone numbers, then sends that
 * request to the server. showPopup stores the boss id, job hunter id and role. On the handler's
 * thread it then picks the picture and tip by role, hides any loading view, dims the activity to
 * half opacity and opens the window. Tapping the apply button sends the three stored values
 * through phoneRecordApply, and this class closes the window only from the success callback. Every
 * dismiss runs the listener that restores the activity's full opacity.
 */
package com.pm.product.zp.ui.common.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;

import java.util.HashMap;

import retrofit2.Response;

public class ExchangePhoneApplyPopupWindow extends PopupWindow {

    /**
     * Role codes given to showPopup and sent as the role parameter. Only the boss value switches
     * the picture and tip; any other value gets the job hunter look.
     */
    public static int APPLY_ROLE_JOB_HUNTER = 1;
    public static int APPLY_ROLE_BOSS = 2;

    private BaseActivity mActivity;
    private Handler handler = null;
    private ApiService apiService = null;
    private View conentView;
    private ImageView ivApplyImg;
    private PmTextView tvTips;
    private PmTextView tvApply;

    /**
     * These stay at zero until showPopup sets them. exchangePhoneApply reads them at click time,
     * so a later showPopup on the same instance changes what the next request sends.
     */
    private int applyRole = 0;
    private long jobHunterId = 0;
    private long bossId = 0;


    public ExchangePhoneApplyPopupWindow(BaseActivity activity) {
        mActivity = activity;
        // A Handler built with no looper binds to the looper of the thread running this
        // constructor, so showPopup's Runnable runs on that thread.
        handler = new Handler();
        apiService = AppTools.getRetrofit().create(ApiService.class);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_exchange_phone_apply_window, null);

        ivApplyImg = (ImageView) conentView.findViewById(R.id.iv_apply_img);
        tvTips = (PmTextView) conentView.findViewById(R.id.tv_tips);
        tvApply = (PmTextView) conentView.findViewById(R.id.tv_apply);

        initEvent();
        int h = ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();
        // The window width is the screen width minus this dimension, so the window is narrower
        // than the screen by that fixed margin on every device.
        int sw = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_232);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w - sw);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // With focus and outside touch enabled, a tap outside the window dismisses it, and the
        // listener below then restores full opacity.
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() { // 窗口消失的监听事件
            @Override
            public void onDismiss() { // 恢复背景透明度
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Builds a new window on every call. An earlier instance is never returned.
     */
    public static ExchangePhoneApplyPopupWindow getInstance(BaseActivity activity) {
        return new ExchangePhoneApplyPopupWindow(activity);
    }

    private void initEvent() {
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangePhoneApply();
            }
        });
    }

    private void exchangePhoneApply() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("role", applyRole);
        params.put("bossId", bossId);
        params.put("jobHunterId", jobHunterId);
        // All three fields are put in before getSignParams is called, so that call sees them. The
        // window stays open unless onSuc runs, so the user can tap apply again.
        apiService.phoneRecordApply(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(
                mActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                ExchangePhoneApplyPopupWindow.this.dismiss();
            }
        });
    }


    /**
     * Sets the alpha of the whole activity window, from 0 for transparent to 1 for opaque.
     * showPopupWindow passes 0.5 and the dismiss listener passes 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Works as a toggle. If the window is already showing, or no anchor view is given, it
     * dismisses instead of showing, which also resets the alpha to 1.
     */
    private void showPopupWindow(View view) {
        // 已显示或没有父视图时关闭
        if (isShowing() || view == null) {
            dismiss();
        } else {
            // 设置背景颜色变暗
            backgroundAlpha(0.5f);
            // 居中弹出
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }


    public void showPopup(final long bossId, final long jobHunterId, final int applyRole) {
        this.bossId = bossId;
        this.jobHunterId = jobHunterId;
        this.applyRole = applyRole;

        try {
            // Only the post call is inside the try. The Runnable runs later, so an exception
            // thrown inside it is not caught here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (applyRole == APPLY_ROLE_BOSS) {
                        ivApplyImg.setImageResource(R.drawable.icon_exchange_phone_for_boss);
                        tvTips.setText("你离人才就差了一个电话号码，是否互换电话号码？");
                    } else {
                        ivApplyImg.setImageResource(R.drawable.icon_exchange_phone_for_job_hunter);
                        tvTips.setText("你离好工作就差了一个电话号码，是否互换电话号码？");
                    }

                    if (mActivity instanceof AppBaseActivity) {
                        mActivity.hideLoading();
                    }
                    showPopupWindow(conentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

}
