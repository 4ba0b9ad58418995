/*
 * Shows one job posting on the employer side, using a JobInfo passed serialized in the launching
 * intent. The screen shows counters, a hot badge and action buttons that appear or hide by job
 * status. initParms must run before initView, because initView and initData read jobData straight
 * away. Edit launches the edit screen, and share opens a two-item dialog that feeds the share SDK.
 * Open, close and delete send a signed request; on success they change the local status and redraw
 * through initData, or finish the screen. Any change sets needRefresh, which finish turns into
 * RESULT_OK for the caller.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.ShareUtil;
import com.pm.product.zp.model.JobInfo;
import com.pm.product.zp.ui.common.widgets.JobDetail;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 老板-职位详情
 */
public class BossJobDetailActivity extends AppBaseActivity {
    /**
     * Holds the most recently shown screen; getInstance is passed as the context to the detail
     * widget, the network callbacks, the dialog and the share action.
     */
    private static BossJobDetailActivity instance;

    public static BossJobDetailActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only if it still points here, so destroying an older screen does
        // not wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
    }

    private ApiService apiService = null;
    private PmTextView tvTitle;
    private ImageView ivEdit;
    private ImageView ivShare;
    private RelativeLayout rlHotJob;
    private PmTextView tvCommunicationCount;
    private PmTextView tvViewCount;
    private PmTextView tvShareCount;
    private JobDetail jobDetail;
    private PmTextView tvDeleteJob;
    private PmTextView tvCloseJob;
    private PmTextView tvOpenJob;
    /**
     * Request code checked in onActivityResult to recognise the edit screen's reply.
     */
    private int REQUEST_EDIT = 101;
    /**
     * Extra key shared by startActivity, which writes it, and initParms, which reads it.
     */
    private static String JOB_DATA = "jobData";

    /**
     * Starts as an empty JobInfo, so the views have an object to read when the intent carries no
     * job extra.
     */
    private JobInfo jobData = new JobInfo();  //职位对象

    /**
     * Uses startActivityForResult so the caller receives the RESULT_OK that finish sets after any
     * change.
     */
    public static void startActivity(Activity baseActivity, JobInfo jobData, int requestCode) {
        Intent intent = new Intent(baseActivity, BossJobDetailActivity.class);
        intent.putExtra(JOB_DATA, jobData);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // With no bundle or no key, jobData keeps its empty default.
        if (parms != null) {
            if (parms.containsKey(JOB_DATA)) {
                jobData = (JobInfo) parms.getSerializable(JOB_DATA);
            }
        }
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_boss_job_detail;
    }

    @Override
    public void initView(View view) {
        // instance must be set before initView runs, because initView hands getInstance to the
        // detail widget; otherwise the widget would get null or an earlier screen.
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText(jobData.getPositionShowName());
        ivEdit = (ImageView) findViewById(R.id.iv_right_btn_01);
        ivShare = (ImageView) findViewById(R.id.iv_right_btn_02);
        rlHotJob = (RelativeLayout) findViewById(R.id.rl_hot_job);
        tvCommunicationCount = (PmTextView) findViewById(R.id.tv_communication_count);
        tvViewCount = (PmTextView) findViewById(R.id.tv_view_count);
        tvShareCount = (PmTextView) findViewById(R.id.tv_share_count);
        jobDetail = (JobDetail) findViewById(R.id.job_detail);
        jobDetail.setBaseActivity(getInstance());
        tvDeleteJob = (PmTextView) findViewById(R.id.tv_delete_job);
        tvCloseJob = (PmTextView) findViewById(R.id.tv_close_job);
        tvOpenJob = (PmTextView) findViewById(R.id.tv_open_job);
    }

    /**
     * 职位信息显示
     */
    private void initData() {
        // Only the value 1 shows the hot badge; any other value hides it.
        if (jobData.getIsHot() == 1) {
            rlHotJob.setVisibility(View.VISIBLE);
        } else {
            rlHotJob.setVisibility(View.GONE);
        }
        tvCommunicationCount.setText(String.valueOf(jobData.getCommunicationCount()));
        tvViewCount.setText(String.valueOf(jobData.getViewCount()));
        tvShareCount.setText(String.valueOf(jobData.getShareCount()));
        jobDetail.setJobData(jobData);
        // Buttons by status: open shows edit, close and share; failed review shows edit and
        // delete; closed shows edit, delete and open; any other status hides all five. For
        // example, after closeJob succeeds the status becomes closed, so close and share hide
        // while open and delete appear.
        if (jobData.getStatus() == JobInfo.JOB_STATUS_OPEN_YES) {
            tvDeleteJob.setVisibility(View.GONE);
            ivEdit.setVisibility(View.VISIBLE);
            tvOpenJob.setVisibility(View.GONE);
            tvCloseJob.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.VISIBLE);
        } else if (jobData.getStatus() == JobInfo.JOB_STATUS_CHECK_FAIL) {
            tvDeleteJob.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
            tvOpenJob.setVisibility(View.GONE);
            tvCloseJob.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else if (jobData.getStatus() == JobInfo.JOB_STATUS_CLOSED) {
            tvDeleteJob.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
            tvOpenJob.setVisibility(View.VISIBLE);
            tvCloseJob.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else {
            tvDeleteJob.setVisibility(View.GONE);
            ivEdit.setVisibility(View.GONE);
            tvOpenJob.setVisibility(View.GONE);
            tvCloseJob.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        }
    }

    private void initEvent() {
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditJobActivity.startActivity(getInstance(), jobData, REQUEST_EDIT);
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareJob();
            }
        });
        tvDeleteJob.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteJob();
            }
        }));
        tvCloseJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeJob();
            }
        });
        tvOpenJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openJob();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑了职位
        if (REQUEST_EDIT == requestCode && resultCode == RESULT_OK && data != null && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            // Replaces the whole job object. The title is set again because initData does not
            // touch the title.
            jobData = (JobInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            tvTitle.setText(jobData.getPositionShowName());
            initData();
            // Marks the change so finish reports RESULT_OK and the caller can reload its list.
            needRefresh = true;
        }
    }

    /**
     * 打开职位
     */
    private void openJob() {
        // Sends the default parameters plus the job id, signed by AppTools. The local status
        // changes only inside onSuc, so a failed request leaves the buttons as they were.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", jobData.getId());
        apiService.openJob(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                jobData.setStatus(JobInfo.JOB_STATUS_OPEN_YES);
                initData();
                needRefresh = true;
            }
        });
    }

    /**
     * 关闭职位
     */
    private void closeJob() {
        // Same request pattern as openJob. On success the status becomes closed, which makes
        // initData show delete and open instead of close.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", jobData.getId());
        apiService.closeJob(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                jobData.setStatus(JobInfo.JOB_STATUS_CLOSED);
                initData();
                needRefresh = true;
            }
        });
    }

    /**
     * 删除职位
     */
    private void deleteJob() {
        // Same signed request with the job id, sent to the remove endpoint.
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", jobData.getId());
        apiService.removeJob(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                // The flag must be set before finish, because finish reads it to decide whether to
                // return RESULT_OK.
                needRefresh = true;
                finish();
            }
        });
    }

    /**
     * 分享职位
     */
    private void shareJob() {
        // The list order sets the dialog positions: 0 is the WeChat friend item and 1 is the
        // Moments item, matching the check in onItemClick.
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        PmSelectItemDialog.SelectItem selectItem1 = PmSelectItemDialog.getInstance().new SelectItem();
        selectItem1.setItemText("微信好友");
        selectItem1.setItemResId(R.drawable.umeng_socialize_wechat);
        itemList.add(selectItem1);
        PmSelectItemDialog.SelectItem selectItem2 = PmSelectItemDialog.getInstance().new SelectItem();
        selectItem2.setItemText("微信朋友圈");
        selectItem2.setItemResId(R.drawable.umeng_socialize_wxcircle);
        itemList.add(selectItem2);
        PmSelectItemDialog.getInstance().show(getInstance(), PmSelectItemDialog.HORIZONTAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
                // Position 1 picks the Moments timeline; any other position keeps the friend
                // target.
                if (position == 1) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                }
                // Falls back to the app launcher icon as the thumbnail when the company logo is
                // blank.
                UMImage image = new UMImage(getInstance(), R.mipmap.ic_launcher);//资源文件
                if (StringUtils.isNotBlank(jobData.getCompanyInfo().getLogo())) {
                    image = new UMImage(getInstance(), AppUtils.convertImgUrl(jobData.getCompanyInfo().getLogo()));
                }
                // Builds the shared link by appending the job id to the share base URL before
                // converting it; for id 42 the base URL is followed by "42".
                String shareURL = AppUtils.convertWebUrl(BaseConstant.URL_SHARE_JOB + jobData.getId());
                UMWeb web = new UMWeb(shareURL);
                // The title joins the share prefix, the company short name and the position name
                // into one line that says the company is hiring.
                web.setTitle(BaseConstant.SHARE_SIGN + jobData.getCompanyInfo().getSortName() + "正在招聘" + jobData.getPositionShowName() + "等职位，赶快参与吧");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(BaseConstant.SHARE_DESC);//描述
                ShareAction shareAction = new ShareAction(getInstance()).setPlatform(shareMedia)
                        .withMedia(web)
                        .setCallback(umShareListener);
                shareAction.share();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 友盟分享回调
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // On success the share is also recorded against this job's id through ShareUtil. Failure
        // and cancel only show a tip.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showTips("分享成功");
            ShareUtil.saveShareRecord(jobData.getId(), 1, getInstance());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AppUtils.showTips("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppUtils.showTips("分享取消");
        }
    };

    /**
     * Set by edit, open, close and delete; read only in finish.
     */
    private boolean needRefresh = false;

    private Handler handler = null;

    @Override
    public void finish() {
        // Without a change, no result is set, so the caller gets the activity's default cancelled
        // result and has no reason to reload.
        if (needRefresh) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
