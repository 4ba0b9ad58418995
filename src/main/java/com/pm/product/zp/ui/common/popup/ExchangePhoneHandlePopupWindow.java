/*
 * Shows a centered popup that lets the receiver of a phone swap request reject or agree, and
 * reports the choice to the server. showPopup stores the boss id, job hunter id and role. On the
 * handler's thread it then hides any loading view and opens the window over the activity, dimmed
 * to half opacity. Each button signs the three stored values, enqueues phoneRecordReject or
 * phoneRecordSave, and dismisses at once without waiting for the reply. On success the callback
 * writes false or true to phoneRecord on P2PMessageActivity.getInstance(), so that flag changes
 * only after the server answers.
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
import com.pm.product.zp.im.session.activity.P2PMessageActivity;

import java.util.HashMap;

import retrofit2.Response;

public class ExchangePhoneHandlePopupWindow extends PopupWindow {

    /**
     * Role codes with the same values as in the apply popup. This class only forwards the role to
     * the server and never branches on it.
     */
    public static int APPLY_ROLE_JOB_HUNTER = 1;
    public static int APPLY_ROLE_BOSS = 2;

    private BaseActivity mActivity;
    private Handler handler = null;
    private ApiService apiService = null;
    private View conentView;
    private PmTextView tvReject;
    private PmTextView tvAgree;

    /**
     * Zero until showPopup sets them. Both button handlers read them at click time, so the latest
     * showPopup call decides what is sent.
     */
    private int applyRole = 0;
    private long jobHunterId = 0;
    private long bossId = 0;


    public ExchangePhoneHandlePopupWindow(BaseActivity activity) {
        mActivity = activity;
        // Bound to the looper of the constructing thread, which is where showPopup's Runnable
        // later runs.
        handler = new Handler();
        apiService = AppTools.getRetrofit().create(ApiService.class);
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_exchange_phone_handle_window, null);

        tvReject = (PmTextView) conentView.findViewById(R.id.tv_reject);
        tvAgree = (PmTextView) conentView.findViewById(R.id.tv_agree);

        initEvent();
        int h = ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();
        // The window width is the screen width minus this dimension, and the height wraps the
        // inflated content.
        int sw = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_232);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w - sw);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // With focus and outside touch enabled, a tap outside dismisses the window, and the
        // listener below then puts the activity back to full opacity.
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
    public static ExchangePhoneHandlePopupWindow getInstance(BaseActivity activity) {
        return new ExchangePhoneHandlePopupWindow(activity);
    }

    private void initEvent() {
        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangePhoneReject();
            }
        });
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangePhoneAgree();
            }
        });
    }

    private void exchangePhoneReject() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("role", applyRole);
        params.put("bossId", bossId);
        params.put("jobHunterId", jobHunterId);
        // The request is only enqueued here, so the dismiss below runs right away. The phoneRecord
        // flag is written later, and only from onSuc.
        apiService.phoneRecordReject(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(
                mActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                P2PMessageActivity.getInstance().phoneRecord = false;
            }
        });
        dismiss();
    }

    private void exchangePhoneAgree() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("role", applyRole);
        params.put("bossId", bossId);
        params.put("jobHunterId", jobHunterId);
        // Same flow as reject but through phoneRecordSave, and success sets phoneRecord to true.
        // If the request fails, the flag keeps its old value and the window is already gone.
        apiService.phoneRecordSave(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(
                mActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                P2PMessageActivity.getInstance().phoneRecord = true;
            }
        });
        dismiss();
    }


    /**
     * Writes the alpha of the activity window: 0.5 while the popup is shown and 1 after it is
     * dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * A second call while the window is showing, or a null anchor, dismisses instead of showing,
     * and the dismiss listener then restores the alpha.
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

        // Only the post call is inside this try. The Runnable body runs later on the handler's
        // thread, outside this catch.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {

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
