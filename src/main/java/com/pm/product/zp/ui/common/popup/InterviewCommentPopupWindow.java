/*
 * Bottom popup where a boss or job hunter types an interview comment and sends it to the server.
 * showPopup stores the interview record and comment type, then on the Handler's thread hides
 * loading, dims the activity window and shows the full-width popup at the screen bottom. Save
 * trims the text and sends a signed request to the endpoint that matches the comment type. On
 * success the returned record replaces the stored one and the popup dismisses itself. The
 * overridden dismiss passes that record to the registered close listener only after a successful
 * save, so register the listener before showing.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.InvitedInterviewRecord;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 面试评价
 * */
public class InterviewCommentPopupWindow extends PopupWindow {

    /**
     * Values passed as commentType to showPopup: 1 selects the boss endpoint and 2 the job-hunter
     * endpoint.
     */
    public static int COMMENT_TYPE_BOSS = 1;
    public static int COMMENT_TYPE_JOB_HUNTER = 2;

    private BaseActivity mActivity;

    /**
     * Stays 0 until showPopup sets it; with 0, or any value other than the two constants, saving
     * sends no request.
     */
    private int commentType = 0;
    /**
     * Set by the success callback and read in dismiss, so a close without a successful save
     * reports nothing to the listener.
     */
    private boolean commentSuccess = false;
    private InvitedInterviewRecord interviewRecord = new InvitedInterviewRecord();
    private View conentView;
    private RelativeLayout rlInterviewComment;
    private PmClearEditText cetInterviewComment;
    private PmTextView tvSave;
    private Handler handler = null;
    private ApiService apiService = null;

    public InterviewCommentPopupWindow(BaseActivity activity) {
        mActivity = activity;
        handler = new Handler();
        apiService = AppTools.getRetrofit().create(ApiService.class);

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_interview_comment_window, null);

        rlInterviewComment = (RelativeLayout)conentView.findViewById(R.id.rl_interview_comment);
        cetInterviewComment = (PmClearEditText) conentView.findViewById(R.id.cet_interview_comment);
        tvSave = (PmTextView) conentView.findViewById(R.id.tv_save);
        // Resizes the popup when the soft keyboard opens so the input field and the save button
        // stay above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initEvent();

        ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    public static InterviewCommentPopupWindow getInstance(BaseActivity activity) {
        return new InterviewCommentPopupWindow(activity);
    }

    private void initEvent() {
        // A tap anywhere in the comment area focuses the edit field and opens the keyboard for it.
        rlInterviewComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cetInterviewComment.requestFocus();
                KeyBoardUtils.openKeyBord(cetInterviewComment, mActivity);
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( checkData() ) {
                    commentInterview();
                }
            }
        });
    }

    /**
     * Accepts all input, so a save tap always goes on to commentInterview, even when the trimmed
     * comment is empty.
     */
    private boolean checkData() {
        return true;
    }

    /**
     * 添加面试评价
     * */
    private void commentInterview() {
        // Leading and trailing whitespace is trimmed, e.g. "  good " is sent as "good".
        String comment = cetInterviewComment.getText().toString().trim();

        // The comment and the record id are added to the default parameters, and the map is signed
        // for each request below.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("comment", comment);
        params.put("id", interviewRecord.getId());

        PmCallback<BaseCallModel<InvitedInterviewRecord>> callback = new PmCallback<BaseCallModel<InvitedInterviewRecord>>(mActivity){
            @Override
            public void onSuc(Response<BaseCallModel<InvitedInterviewRecord>> response) {
                BaseCallModel<InvitedInterviewRecord> model = response.body();
                // The server's copy replaces the local record, and dismiss passes this copy to the
                // close listener.
                interviewRecord = model.data;

                commentSuccess = true;
                dismiss();
            }
        };

        if( commentType == COMMENT_TYPE_BOSS ) {
            Call<BaseCallModel<InvitedInterviewRecord>> call =
                    apiService.bossCommentInterview(AppTools.getSignParams(params));
            call.enqueue(callback);
        }else if( commentType == COMMENT_TYPE_JOB_HUNTER ){
            Call<BaseCallModel<InvitedInterviewRecord>> call =
                    apiService.jobHunterCommentInterview(AppTools.getSignParams(params));
            call.enqueue(callback);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    private void showPopupWindow(View view) {
        // Works as a toggle: it shows the popup at the bottom only when it is hidden and the view
        // is non-null, otherwise it dismisses.
        if (!this.isShowing() && view != null) {
            // 这里是位置显示方式,在屏幕的底部
            backgroundAlpha(0.5f);// 设置屏幕透明度
            this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Must be called before saving, because it sets the record whose id is submitted and the type
     * that selects the endpoint.
     */
    public void showPopup( InvitedInterviewRecord interviewRecord, int commentType) {
        this.interviewRecord = interviewRecord;
        this.commentType = commentType;

        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if( mActivity instanceof AppBaseActivity ) {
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
     * When a listener is set, every dismiss clears both the listener and commentSuccess, whether
     * or not the save succeeded. The listener therefore fires at most once per registration and
     * must be set again for the next showing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if( onCloseEventListener != null ) {
            if( commentSuccess ) {
                onCloseEventListener.onClose(interviewRecord);
            }
            onCloseEventListener = null;
            commentSuccess = false;
        }
    }

    public void setOnCloseEventListener(OnCloseEventListener onCloseEventListener) {
        this.onCloseEventListener = onCloseEventListener;
    }

    protected OnCloseEventListener onCloseEventListener;
    public interface OnCloseEventListener {
        void onClose(InvitedInterviewRecord interviewRecord);
    }
}
