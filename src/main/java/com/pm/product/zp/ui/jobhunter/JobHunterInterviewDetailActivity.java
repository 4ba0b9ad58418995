/*
 * Shows one interview invitation to a job seeker and lets them accept, reject or cancel it. The
 * static startActivity methods put the interview id, and optionally a needResult flag, into the
 * intent, and initParms reads them back. initView(View) binds the widgets, then initPageData
 * fetches the record, and its success callback calls loadPageData to render the page by status.
 * Each action sends a signed request and, on success, updates the local record, sends an IM
 * message, re-renders the page and sets dataChange. finish returns the record to the caller only
 * when the activity was started for a result and something changed.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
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
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.im.helper.MessageHelper;
import com.pm.product.zp.model.InvitedInterviewRecord;
import com.pm.product.zp.ui.common.popup.InterviewCommentPopupWindow;

import java.util.HashMap;

import retrofit2.Response;

/**
 * Description  :求职者面试明细界面
 */
public class JobHunterInterviewDetailActivity extends AppBaseActivity {
    /**
     * Set in initView(View) and again in onResume, and cleared in onDestroy only if it still
     * points to this activity, so destroying an older instance never clears a newer one;
     * getInstance() supplies the Context for dialogs, Glide transforms and callbacks and can be
     * null after destroy.
     */
    private static JobHunterInterviewDetailActivity instance;
    /**
     * Intent extra keys written by startActivity and read back in initParms; both must match for
     * the id and flag to arrive.
     */
    private static String INTERVIEW_ID = "interviewId";
    private static String NEED_RESULT = "needResult";

    /**
     * Stays 0 when the intent carries no interviewId extra; sent as "id" in the detail request.
     */
    private long interviewId;
    private ApiService apiService = null;
    /**
     * Becomes true only through the three-argument startActivity, which also starts the activity
     * for a result.
     */
    private boolean needResult = false;
    /**
     * Set when a server action succeeds or the comment popup closes; finish returns a result only
     * when this and needResult are both true.
     */
    private boolean dataChange = false;
    /**
     * Starts as an empty record and is replaced wholesale by the server data, or by the popup's
     * record; the action methods read its id.
     */
    private InvitedInterviewRecord interviewRecord = new InvitedInterviewRecord();

    private LinearLayout llRootView;
    private PmTextView tvTitle;
    private ImageView ivCompanyLogo;
    private ImageView ivAvatar;
    private PmTextView tvUserName;
    private PmTextView tvInterviewJob;
    private PmTextView tvInterviewJobSalary;
    private PmTextView tvInterviewTime;
    private PmTextView tvAddress;
    private PmTextView tvRemark;
    private LinearLayout llInterviewDispose;
    private PmTextView tvInterviewReject;
    private PmTextView tvInterviewAccept;
    private PmTextView tvCancelInterview;
    private PmTextView tvInterviewTimeTips;

    private LinearLayout llInterviewComment;
    private PmTextView tvInterviewComment;


    /**
     * Created in initView(View) and used only for the delayed comment check; its pending callbacks
     * are removed in onDestroy.
     */
    private Handler handler = null;

    /**Description        :获取实例
     * Return           : JobHunterInterviewDetailActivity
     */
    public static JobHunterInterviewDetailActivity getInstance() {
        return instance;
    }

    /**Description        :跳转到JobHunterInterviewDetailActivity
     * Parameters       :
     * baseActivity     :
     * interviewId      :
     */
    public static void startActivity(Activity baseActivity,long interviewId) {
        Intent intent = new Intent(baseActivity, JobHunterInterviewDetailActivity.class);
        intent.putExtra(INTERVIEW_ID,interviewId);
        baseActivity.startActivity(intent);
    }

    /**Description        :跳转到JobHunterInterviewDetailActivity,需要返回结果
     * Parameters       :
     * baseActivity     :
     * interviewId      :
     * requestCode      :
     */
    public static void startActivity(Activity baseActivity,long interviewId,int requestCode) {
        // Same as the two-argument form, but it adds NEED_RESULT and uses startActivityForResult,
        // so finish can hand the record back under requestCode.
        Intent intent = new Intent(baseActivity, JobHunterInterviewDetailActivity.class);
        intent.putExtra(INTERVIEW_ID,interviewId);
        intent.putExtra(NEED_RESULT,true);
        baseActivity.startActivityForResult(intent,requestCode);
    }

    /**Description       : 初始化或恢复创建activity时，需要做的初始化操作
     * Parameters         :
     * parms             :
     */
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Each value is read only when its key is present, so a missing extra keeps the field
        // default (0 or false).
        if(parms != null ){
            if(parms.containsKey(INTERVIEW_ID)){
                interviewId = parms.getLong(INTERVIEW_ID);
            }
            if(parms.containsKey(NEED_RESULT)){
                needResult = parms.getBoolean(NEED_RESULT);
            }
        }
        // Created here so that initPageData and the action methods can use it later.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false,false);
    }

    /**Description       :绑定布局文件id
     * Return            :
     */
    public int bindLayout() {
        return R.layout.activity_job_hunter_interview_detail;
    }


    /**Description       :初始化view
     * View             : view
     */
    public void initView(final View view) {
        // instance is set before the data load and the click handlers, which use getInstance() as
        // their Context; widgets are bound first so the success callback can render into them.
        instance = this;
        handler = new Handler();

        initView();
        initData();
        initEvent();
    }

    /**Description       : 初始化控件
     */
    private void initView(){
        llRootView = (LinearLayout)findViewById(R.id.ll_root_view);
        tvInterviewTimeTips = (PmTextView)findViewById(R.id.tv_interview_time_tips);
        tvTitle = (PmTextView)findViewById(R.id.tv_title);
        ivCompanyLogo = (ImageView)findViewById(R.id.iv_company_logo);
        ivAvatar = (ImageView)findViewById(R.id.iv_avatar);
        tvUserName = (PmTextView)findViewById(R.id.tv_user_name);
        tvInterviewJob = (PmTextView)findViewById(R.id.tv_interview_job);
        tvInterviewJobSalary = (PmTextView)findViewById(R.id.tv_interview_job_salary);
        tvInterviewTime = (PmTextView)findViewById(R.id.tv_interview_time);
        tvAddress = (PmTextView)findViewById(R.id.tv_address);
        tvRemark = (PmTextView)findViewById(R.id.tv_remark);
        llInterviewDispose = (LinearLayout) findViewById(R.id.ll_interview_dispose);
        tvInterviewReject = (PmTextView)findViewById(R.id.tv_interview_reject);
        tvInterviewAccept = (PmTextView)findViewById(R.id.tv_interview_accept);
        tvCancelInterview = (PmTextView)findViewById(R.id.tv_cancel_interview);
        llInterviewComment = (LinearLayout)findViewById(R.id.ll_interview_comment);
        tvInterviewComment = (PmTextView)findViewById(R.id.tv_interview_comment);

        // The underline tag is HTML, so fromHtml is used; the two-argument form with
        // FROM_HTML_MODE_COMPACT is used above API N, and the single-argument form otherwise.
        String cancelTips = "你可以在面试前一天18点前<u>取消面试</u>";
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.N){
            tvCancelInterview.setText(Html.fromHtml(cancelTips, Html.FROM_HTML_MODE_COMPACT));
        }else{
            tvCancelInterview.setText(Html.fromHtml(cancelTips));
        }
    }

    /**Description       : 初始化数据
     */
    private void initData(){
        initPageData();
    }

    /**Description       : 初始化事件
     */
    private void initEvent(){
        // Rejecting and cancelling first ask for confirmation in a dialog; accepting sends the
        // request at once.
        tvInterviewReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PmAlertDialogHelper.createConfirmDialog(JobHunterInterviewDetailActivity.getInstance(), "确认拒绝面试邀请？", new PmAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        confirmInterview(InvitedInterviewRecord.INTERVIEW_STATUS_REJECT);
                    }
                });

            }
        });

        tvInterviewAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmInterview(InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT);
            }
        });

        tvCancelInterview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PmAlertDialogHelper.createConfirmDialog(JobHunterInterviewDetailActivity.getInstance(), "确认取消面试？", new PmAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doOkAction() {
                        cancelInterview();
                    }
                });

            }
        });
    }

    /**Description       : 初始化页面数据
     */
    private void initPageData(){
        // Default params plus the interview id are signed by AppTools.getSignParams before being
        // sent.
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

    /**Description       : 加载页面数据
     */
    private void loadPageData(){
        // Both images use the same pipeline: cache source and result, fit-center then circle crop,
        // and show the default avatar drawable on error.
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(interviewRecord.getCompanyLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存源资源和转换后的资源
                .error(R.drawable.icon_default_user_avatar)//图片加载失败时显示的图片
                .transform(new FitCenter(getInstance()), new GlideCircleTransform(getInstance()))
                .crossFade()//动画
                .into(ivCompanyLogo);
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(interviewRecord.getUserAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存源资源和转换后的资源
                .error(R.drawable.icon_default_user_avatar)//图片加载失败时显示的图片
                .transform(new FitCenter(getInstance()), new GlideCircleTransform(getInstance()))
                .crossFade()//动画
                .into(ivAvatar);

        tvUserName.setText(interviewRecord.getCompanyName()+" · "+interviewRecord.getBossName());
        tvInterviewJob.setText(interviewRecord.getPositionName());
        tvInterviewJobSalary.setText(interviewRecord.getSalaryName());
        tvInterviewTime.setText(StringUtils.getFormatTimeString(interviewRecord.getInterviewTime(), "yyyy-MM-dd HH:mm"));
        tvAddress.setText(interviewRecord.getAddress());

        // loadPageData runs again after each action and after the popup closes, so the time tip
        // and cancel link are reset here, and only the ACCEPT branch can set them again.
        tvInterviewTimeTips.setText("");
        tvCancelInterview.setVisibility(View.GONE);
        // Each known status sets the title, background colour and visibility of the accept/reject
        // bar; a status matching no branch leaves those widgets as the previous render set them.
        if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_NEW){
            tvTitle.setText("新面试邀请");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorFFC444));
            llInterviewDispose.setVisibility(View.VISIBLE);

        }else if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_REJECT){
            tvTitle.setText("已拒绝");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            llInterviewDispose.setVisibility(View.GONE);

        }else if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT){

            // For an accepted interview less than a day away, the title depends on whether now is
            // before the interview; the tip shows the minute difference between the interview time
            // and now, formatted by getFormartTime, followed by a suffix.
            String currentTime = StringUtils.getTimeString();
            //计算面试时间是否在一天以内
            if(StringUtils.dateDiff(currentTime,interviewRecord.getInterviewTime(),StringUtils.DATE_DAY)<1){
                //面试尚未开始则显示即将面试，否则是正在面试
                if(StringUtils.compare(currentTime,interviewRecord.getInterviewTime(),true)){
                    tvTitle.setText("即将面试");
                    tvInterviewTimeTips.setText(StringUtils.getFormartTime(StringUtils.dateDiff(interviewRecord.getInterviewTime(),currentTime,StringUtils.DATE_MIN),StringUtils.DATE_MIN)+"后开始");
                }else{
                    tvTitle.setText("正在面试");
                }
            }else{
                tvTitle.setText("等待面试");
            }

            //面试前一天的截止时间之前，则显示取消
            String dateTemp = StringUtils.addDate(interviewRecord.getInterviewTime(),StringUtils.DATE_DAY,-1);
            if(StringUtils.compare(StringUtils.getTimeString(),StringUtils.getDateString(dateTemp)+" 18:00:00",true)){
                tvCancelInterview.setVisibility(View.VISIBLE);
            }

            // This background and the hidden accept/reject bar apply to every accepted interview,
            // whichever title was chosen above.
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.color1DCB93));
            llInterviewDispose.setVisibility(View.GONE);
        }else if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_WITHDRAW){
            tvTitle.setText("已收回");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            llInterviewDispose.setVisibility(View.GONE);
        }else if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL){
            tvTitle.setText("已取消");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            llInterviewDispose.setVisibility(View.GONE);
        }else if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_DONE){
            tvTitle.setText("已完成");
            llRootView.setBackgroundColor(ContextCompat.getColor(getInstance(), R.color.colorC7C8CD));
            llInterviewDispose.setVisibility(View.GONE);
        }


        // The remark row is hidden when the remark is blank, so no empty row is left on screen.
        if(StringUtils.isNotBlank(interviewRecord.getRemark())){
            tvRemark.setText(interviewRecord.getRemark());
            tvRemark.setVisibility(View.VISIBLE);
        }else{
            tvRemark.setVisibility(View.GONE);
        }

        // The user's own interview comment, prefixed with a label, shows only when one exists.
        if(StringUtils.isNotBlank(interviewRecord.getUserRemark())){
            llInterviewComment.setVisibility(View.VISIBLE);
            tvInterviewComment.setText("面试评价:"+interviewRecord.getUserRemark());
        }else{
            llInterviewComment.setVisibility(View.GONE);
        }

        //已完成且尚未评价的面试，延时弹出评价窗口
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interviewRecord.getStatus() == InvitedInterviewRecord.INTERVIEW_STATUS_DONE && StringUtils.isBlank(interviewRecord.getUserRemark())){
                    InterviewCommentPopupWindow commentPopupWindow = InterviewCommentPopupWindow.getInstance(JobHunterInterviewDetailActivity.this);
                    commentPopupWindow.setOnCloseEventListener(new InterviewCommentPopupWindow.OnCloseEventListener() {
                        @Override
                        public void onClose(InvitedInterviewRecord recordObj) {
                            dataChange = true;
                            interviewRecord = recordObj;
                            loadPageData();
                        }
                    });
                    commentPopupWindow.showPopup(interviewRecord, InterviewCommentPopupWindow.COMMENT_TYPE_JOB_HUNTER);
                }
            }
        },1000);
    }

    /**Description       : 确认邀约
     */
    private void confirmInterview(final int status){
        // The chosen status (accept or reject) is sent with the record id.
        HashMap<String, Object> params = getDefaultParams();
        params.put("status", status);
        params.put("id", interviewRecord.getId());
        apiService.disposeInterview(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                dataChange = true;
                // The local record is updated instead of being fetched again; any status other
                // than ACCEPT is labelled as rejected, which matches the only two callers.
                interviewRecord.setStatus(status);
                interviewRecord.setStatusName(status == InvitedInterviewRecord.INTERVIEW_STATUS_ACCEPT ? "已接受" : "已拒绝");
                // The IM message is sent with the already updated record, before the page is
                // rendered again.
                MessageHelper.sendInterviewMsg(interviewRecord);
                loadPageData();
            }
        });
    }

    /**Description       : 取消面试
     */
    private void cancelInterview(){
        HashMap<String, Object> params = getDefaultParams();
        // Only the id is sent; on success the local record is switched to CANCEL, which hides the
        // cancel link and greys the page on the next render.
        params.put("id", interviewRecord.getId());
        apiService.jobHunterUndoInterview(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                dataChange = true;
                interviewRecord.setStatus(InvitedInterviewRecord.INTERVIEW_STATUS_CANCEL);
                interviewRecord.setStatusName("已取消");
                MessageHelper.sendInterviewMsg(interviewRecord);
                loadPageData();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reassigned so that getInstance() points to the visible activity after another instance
        // may have replaced it.
        instance = this;
    }

    @Override
    public void onDestroy() {
        if(handler != null){
            // Removes the pending comment check so the popup cannot open on a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        if(instance == this){
            instance = null;
        }
    }

    public void finish(){
        // The whole record is returned under BaseConstant.RESPONSE_DATA; when the activity was not
        // started for a result, or nothing changed, no result is set.
        if(needResult && dataChange){
            Intent intent = new Intent();
            intent.putExtra(BaseConstant.RESPONSE_DATA, interviewRecord);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

}
