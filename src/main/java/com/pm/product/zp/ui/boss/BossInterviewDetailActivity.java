/*
 * Shows one interview invitation from the employer's side. initParms reads the interview id and
 * the result flag from the intent extras, and initView binds the widgets, requests the record from
 * the server and wires the cancel and resend buttons. Every change to the record, whether from the
 * server response, a successful cancel or the comment popup, goes through loadPageData.
 * loadPageData redraws the fields, picks the title, colour and buttons by status, and after a
 * delay may open the comment popup. finish hands the record back to the caller only when the
 * screen was started for a result and something changed.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.helper.MessageHelper;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.common.popup.InterviewCommentPopupWindow;

import java.util.HashMap;

import retrofit2.Response;

public class BossInterviewDetailActivity extends AppBaseActivity {

    /**
     * Holds the last activity whose initView or onResume ran, and is cleared when that activity is
     * destroyed. getInstance() returns it as the Context for Glide, colors, the popup and
     * navigation.
     */
    private static BossInterviewDetailActivity instance;

    /**
     * Extra keys written by both startActivity overloads and read back in initParms; both sides
     * must use the same names.
     */
    private static String INTERVIEW_ID = "interviewId";
    private static String NEED_RESULT = "needResult";

    private long interviewId;

    private LinearLayout llRootView;
    private PmTextView tvTitle;
    private PmTextView tvInterviewTimeTips;
    private ImageView ivAvatar;
    private PmTextView tvUserName;
    private PmTextView tvInterviewJob;
    private PmTextView tvInterviewTime;
    private PmTextView tvAddress;
    private PmTextView tvRemark;
    private PmTextView tvResendInterview;
    private PmTextView tvCancelInterview;
    private LinearLayout llInterviewComment;
    private PmTextView tvInterviewComment;

    private ApiService apiService = null;//请求接口
    //是否需要处理结果
    private boolean needResult = false;
    //是否有数据变化
    private boolean dataChange = false;
    /**
     * Starts as an empty record so the resend click and finish have an object before the detail
     * response arrives. The server's record and later the popup's record replace it.
     */
    private InvitedInterviewRecord interviewRecord = new InvitedInterviewRecord();
    private Handler handler = null;

    public static BossInterviewDetailActivity getInstance() {
        return instance;
    }

    /**
     * This overload does not set NEED_RESULT, so finish never sets a result for screens opened
     * this way.
     */
    public static void startActivity(Activity baseActivity, long interviewId) {
        Intent intent = new Intent(baseActivity, BossInterviewDetailActivity.class);
        intent.putExtra(INTERVIEW_ID, interviewId);
        baseActivity.startActivity(intent);
    }

    public static void startActivity(Activity baseActivity, long interviewId, int requestCode) {
        Intent intent = new Intent(baseActivity, BossInterviewDetailActivity.class);
        intent.putExtra(INTERVIEW_ID, interviewId);
        intent.putExtra(NEED_RESULT, true);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);

        // If the id extra is missing, interviewId stays 0 and the detail request is sent with id
        // 0.
        if (parms != null) {
            if (parms.containsKey(INTERVIEW_ID)) {
                interviewId = parms.getLong(INTERVIEW_ID);
            }

            if (parms.containsKey(NEED_RESULT)) {
                needResult = parms.getBoolean(NEED_RESULT);
            }
        }

        apiService = getRetrofit().create(ApiService.class);
        //初始化状态栏
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_boss_interview_detail;
    }

    @Override
    public void initView(View view) {

        // instance and handler are set before the data load, because loadPageData uses
        // getInstance() for Glide, colours and the popup, and posts its delayed check on handler.
        instance = this;
        handler = new Handler();

        initView();

        initData();

        initEvent();
    }

    private void initView() {

        llRootView = (LinearLayout) findViewById(R.id.ll_root_view);

        tvTitle = (PmTextView) findViewById(R.id.tv_title);

        tvInterviewTimeTips = (PmTextView) findViewById(R.id.tv_interview_time_tips);

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);

        tvUserName = (PmTextView) findViewById(R.id.tv_user_name);

        tvInterviewJob = (PmTextView) findViewById(R.id.tv_interview_job);

        tvInterviewTime = (PmTextView) findViewById(R.id.tv_interview_time);

        tvAddress = (PmTextView) findViewById(R.id.tv_address);

        tvRemark = (PmTextView) findViewById(R.id.tv_remark);

        tvResendInterview = (PmTextView) findViewById(R.id.tv_resend_interview);

        tvCancelInterview = (PmTextView) findViewById(R.id.tv_cancel_interview);

        llInterviewComment = (LinearLayout) findViewById(R.id.ll_interview_comment);

        tvInterviewComment = (PmTextView) findViewById(R.id.tv_interview_comment);
    }

    private void initData() {
        initPageData();
    }

    private void initEvent() {

        tvCancelInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消面试
                cancelInterview();
            }
        });

        tvResendInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新下发面试
                CreateInvitedInterviewActivity.startActivity(getInstance(), interviewRecord.getUserId());
            }
        });
    }

    //加载页面数据
    private void initPageData() {
        // The default params plus the id are signed together. On success the response data
        // replaces interviewRecord as a whole and the page is redrawn from it.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", interviewId);
        apiService.getInterviewRecordDetail(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<InvitedInterviewRecord>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<InvitedInterviewRecord>> response) {
                interviewRecord = response.body().data;
                loadPageData();
            }
        });
    }

    private void loadPageData() {
        Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(interviewRecord.getUserAvatar())).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new BitmapTransformation[]{new FitCenter(getInstance()), new GlideCircleTransform(getInstance())}).crossFade().into(ivAvatar);
        tvUserName.setText(interviewRecord.getUserName());
        tvInterviewJob.setText(interviewRecord.getPositionName() + "(" + interviewRecord.getSalaryName() + ")");
        tvInterviewTime.setText(StringUtils.getFormatTimeString(interviewRecord.getInterviewTime(), "yyyy-MM-dd HH:mm"));
        tvAddress.setText(interviewRecord.getAddress());

        // loadPageData runs again after every change, so it first clears the tip and hides both
        // buttons; each status branch then shows only what applies. Without this reset, a button
        // shown for an earlier status would stay visible. A status that matches no branch leaves
        // the title and background as they were.
        tvInterviewTimeTips.setText("");
        tvCancelInterview.setVisibility(View.GONE);
        tvResendInterview.setVisibility(View.GONE);

        // Only a new, unanswered invitation can be cancelled; withdrawn, cancelled and done ones
        // offer resend, and a rejected one offers neither.
        if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_NEW) {
            tvTitle.setText("等待接受");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorFFC444));
            tvCancelInterview.setVisibility(View.VISIBLE);
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_REJECT) {
            tvTitle.setText("已拒绝");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT) {
            String currentTime = StringUtils.getTimeString();
            // For an accepted interview, a day difference below 1 makes the title depend on
            // StringUtils.compare of now against the interview time. When it returns true, the
            // title is the upcoming one plus a countdown built from the minute difference between
            // the interview time and now; otherwise the title is the in-progress one. A larger
            // difference shows the waiting title.
            if (StringUtils.dateDiff(currentTime, interviewRecord.getInterviewTime(), StringUtils.DATE_DAY) < 1) {
                if (StringUtils.compare(currentTime, interviewRecord.getInterviewTime(), true)) {
                    tvInterviewTimeTips.setText(StringUtils.getFormartTime(StringUtils.dateDiff(interviewRecord.getInterviewTime(), currentTime, StringUtils.DATE_MIN), StringUtils.DATE_MIN) + "后开始");
                    tvTitle.setText("即将面试");
                } else {
                    tvTitle.setText("正在面试");
                }
            } else {
                tvTitle.setText("等待面试");
            }

            StringUtils.addDate(interviewRecord.getInterviewTime(), StringUtils.DATE_DAY, -1);
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.color1DCB93));
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW) {
            tvTitle.setText("已收回");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            tvResendInterview.setVisibility(View.VISIBLE);
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL) {
            tvTitle.setText("已取消");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            tvResendInterview.setVisibility(View.VISIBLE);
        } else if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_DONE) {
            tvTitle.setText("已完成");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            tvResendInterview.setVisibility(View.VISIBLE);
        }

        // A blank remark hides the remark view rather than showing an empty line; the same rule
        // applies to the employer's comment row below.
        if (StringUtils.isNotBlank(interviewRecord.getRemark())) {
            tvRemark.setText(interviewRecord.getRemark());
            tvRemark.setVisibility(View.VISIBLE);
        } else {
            tvRemark.setVisibility(View.GONE);
        }

        //评论
        if (StringUtils.isNotBlank(interviewRecord.getBossRemark())) {
            llInterviewComment.setVisibility(View.VISIBLE);
            tvInterviewComment.setText("面试评价:" + interviewRecord.getBossRemark());
        } else {
            llInterviewComment.setVisibility(View.GONE);
        }

        // Posted one second after each redraw, so each loadPageData call schedules its own check.
        // onDestroy removes pending posts from this handler, so none runs after the activity is
        // destroyed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the interviewRecord field when the runnable fires, not when it is posted,
                // so a record replaced in the meantime decides whether the popup opens.
                if (interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT && StringUtils.compare(interviewRecord.getInterviewTime(), StringUtils.getTimeString(), true)) {
                    InterviewCommentPopupWindow commentPopupWindow = InterviewCommentPopupWindow.getInstance(getInstance());
                    commentPopupWindow.setOnCloseEventListener(new InterviewCommentPopupWindow.OnCloseEventListener() {
                        @Override
                        public void onClose(InvitedInterviewRecord interviewRecord) {
                            //设置数据更新标识
                            dataChange = true;

                            // Storing the returned record and setting dataChange makes finish pass
                            // it back to the caller. The redraw then posts another delayed check,
                            // so the popup opens again if the new record still meets the same
                            // condition.
                            BossInterviewDetailActivity.this.interviewRecord = interviewRecord;
                            loadPageData();
                        }
                    });
                    commentPopupWindow.showPopup(interviewRecord, InterviewCommentPopupWindow.COMMENT_TYPE_BOSS);
                }
            }
        }, 1000);
    }

    /**
     * Sends the withdraw request for the loaded record's id. Only on success is the status set
     * locally instead of being fetched again, the status message sent and the page redrawn. The
     * redraw hides cancel and shows resend because the record is now withdrawn.
     */
    private void cancelInterview() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", interviewRecord.getId());

        apiService.bossUndoInterview(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                dataChange = true;

                interviewRecord.setStatus(InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW);
                interviewRecord.setStatusName("已撤回");
                //发送面试状态消息
                MessageHelper.sendInterviewMsg(interviewRecord);

                loadPageData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Claims the static slot again on return, so getInstance points at the resumed screen even
        // if another instance replaced it meanwhile.
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        // Clears the static reference only if it still points to this activity, so destroying an
        // older instance does not null out a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void finish() {

        // A result is set only when the screen was opened with a request code and a cancel or a
        // popup changed the record; otherwise the caller receives the default result.
        if (needResult && dataChange) {
            Intent intent = new Intent();
            intent.putExtra(BaseConstant.RESPONSE_DATA, interviewRecord);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
    }
}
