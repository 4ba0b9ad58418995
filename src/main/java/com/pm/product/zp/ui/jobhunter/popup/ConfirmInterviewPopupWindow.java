/*
 * Shows an interview invitation in a centered popup and lets the user accept or reject it. The
 * constructor inflates the layout, caches its views, wires the close, reject and accept clicks and
 * sizes the window. showPopup then stores the record and posts two tasks to the same handler: the
 * first fills the views and the second shows the window, so the data is in place before it
 * appears. Accepting or rejecting sends the choice to the server; on success the record is
 * updated, an interview message is sent and the popup is dismissed. Showing dims the activity
 * window to half alpha, and the dismiss listener restores it.
 */
package com.pm.product.zp.ui.jobhunter.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.helper.MessageHelper;
import com.pm.product.zp.model.InvitedInterviewRecord;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 面试确认弹窗
 */
public class ConfirmInterviewPopupWindow extends PopupWindow {
    //上下文
    private BaseActivity mActivity;
    private View conentView;

    private ImageView ivClose;
    private ImageView ivCompanyLogo;
    private ImageView ivUserAvatar;
    private PmTextView tvCompanyName;
    private PmTextView tvJobInfo;
    private PmTextView tvInterviewTime;
    private PmTextView tvInterviewAddress;
    private PmTextView tvInterviewRemark;
    private PmTextView tvInterviewReject; //拒绝
    private PmTextView tvInterviewAccept; //接受

    /**
     * Starts as an empty record so the click handlers always have an object to read; showPopup
     * replaces it with the record to display.
     */
    private InvitedInterviewRecord interviewRecord = new InvitedInterviewRecord();

    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the window;
     * initPage and showPopup rely on its tasks running in the order they were posted.
     */
    private Handler handler = null;
    private ApiService apiService = null;

    /**
     * 自定义静态方法实例化
     */
    public static ConfirmInterviewPopupWindow getInstance(
            BaseActivity paramActivity) {
        // Builds a fresh window on every call.
        return new ConfirmInterviewPopupWindow(paramActivity);
    }

    /**
     * 构造方法
     */
    public ConfirmInterviewPopupWindow(BaseActivity activity) {
        super();
        this.mActivity = activity;
        this.handler = new Handler();
        // One service instance per window, used only by confirmInterview.
        this.apiService = AppTools.getRetrofit().create(ApiService.class);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_confirm_interview_window, null);

        ivClose = (ImageView) conentView.findViewById(R.id.iv_close);
        ivCompanyLogo = (ImageView) conentView.findViewById(R.id.iv_company_logo);
        ivUserAvatar = (ImageView) conentView.findViewById(R.id.iv_user_avatar);
        tvCompanyName = (PmTextView) conentView.findViewById(R.id.tv_company_name);
        tvJobInfo = (PmTextView) conentView.findViewById(R.id.tv_job_info);
        tvInterviewTime = (PmTextView) conentView.findViewById(R.id.tv_interview_time);
        tvInterviewAddress = (PmTextView) conentView.findViewById(R.id.tv_interview_address);
        tvInterviewRemark = (PmTextView) conentView.findViewById(R.id.tv_interview_remark);

        tvInterviewReject = (PmTextView) conentView.findViewById(R.id.tv_interview_reject);
        tvInterviewAccept = (PmTextView) conentView.findViewById(R.id.tv_interview_accept);

        initEvent();
        ScreenUtils.getScreenHeight();
        // The width is the screen width minus the dimen margin. For a 1080 px screen and a dimen
        // that resolves to 390 px, the popup is 690 px wide; the height follows the content.
        int w = ScreenUtils.getScreenWidth();
        int space = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_130);
        // 设置弹出窗体的View
        this.setContentView(conentView);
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

        // Undoes the 0.5 dimming set in showPopupWindow however the window is closed: the close
        // icon, a confirmed answer or an outside touch.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Reject and accept share one request path and differ only in the status constant they
        // pass.
        tvInterviewReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInterview(InvitedInterviewRecord.INTERVIEW_STATUS_REJECT);
            }
        });

        tvInterviewAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInterview(InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT);
            }
        });
    }

    /**
     * 处理面试
     */
    private void confirmInterview(final int status) {
        // Sends the chosen status with the record id, signed through AppTools.getSignParams;
        // nothing below runs, and the popup stays open, unless onSuc is called.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("status", status);
        params.put("id", interviewRecord.getId());

        apiService.disposeInterview(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(mActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // The status is set before sendInterviewMsg so the message built from the record
                // carries the user's answer; dismissing last also restores the background alpha.
                interviewRecord.setStatus(status);
                MessageHelper.sendInterviewMsg(interviewRecord);
                dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind the popup and 1.0 returns it
     * to normal.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private void showPopupWindow(View parent) {
        // Acts as a toggle: if the window is already showing, or there is no anchor view, it
        // dismisses instead of showing.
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
    public void showPopup(InvitedInterviewRecord interviewRecord) {
        // Must be assigned before initPage, whose posted task reads this field when it runs.
        this.interviewRecord = interviewRecord;
        initPage();
        // The catch covers only the posting of the task; errors inside run() happen later on the
        // handler's looper and are not caught here.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only AppBaseActivity hosts get their loading indicator hidden before the
                    // popup appears.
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

    /**
     * 初始化界面
     */
    private void initPage() {
        // Runs on the handler ahead of the show task that showPopup posts right after, so the
        // views are filled before the window is displayed.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //公司logo
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(interviewRecord.getCompanyLogo()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_default_company_logo)
                        .transform(new BitmapTransformation[]{new CenterCrop(mActivity), new GlideCircleTransform(mActivity)})
                        .crossFade()
                        .into(ivCompanyLogo);
                //用户头像
                Glide.with(AppUtils.getContext())
                        .load(AppUtils.convertImgUrl(interviewRecord.getUserAvatar()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.icon_default_user_avatar)
                        .transform(new BitmapTransformation[]{new CenterCrop(mActivity), new GlideCircleTransform(mActivity)})
                        .crossFade()
                        .into(ivUserAvatar);
                tvCompanyName.setText(interviewRecord.getCompanyName());
                tvJobInfo.setText(interviewRecord.getPositionName() + " " + interviewRecord.getSalaryName());
                // Shows the interview time in yyyy-MM-dd HH:mm form.
                tvInterviewTime.setText(StringUtils.getFormatTimeString(interviewRecord.getInterviewTime(), "yyyy-MM-dd HH:mm"));
                tvInterviewAddress.setText(interviewRecord.getAddress());
                // Hides the remark row when the remark is blank, so an empty note takes no space;
                // otherwise it sets the text and shows the row.
                if (StringUtils.isNotBlank(interviewRecord.getRemark())) {
                    tvInterviewRemark.setText(interviewRecord.getRemark());
                    tvInterviewRemark.setVisibility(View.VISIBLE);
                } else {
                    tvInterviewRemark.setVisibility(View.GONE);
                }
            }
        });
    }
}
