/*
 * Shows the current job hunter's resume in a web view and lets it be shared to WeChat friends or
 * WeChat moments. initView loads the resume page, built from the cached user id with type=1, and
 * keeps a loading indicator up until the page finishes. Scrolling past a fixed offset reveals a
 * compact title bar. initPageData fetches a brief profile whose name and avatar fill that bar. The
 * same jobHunterBrief also supplies the share title and thumbnail, with the link built using
 * type=2. The share listener shows a tip for each outcome and records the share through ShareUtil
 * on success.
 */
package com.pm.product.zp.ui.jobhunter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.ui.widgets.PmWebView;
import com.pm.product.zp.base.utils.ACacheUtils;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.common.ShareUtil;
import com.pm.product.zp.model.JobHunterBrief;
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
 * 求职者-预览简历
 */

public class PreviewResumeActivity extends AppBaseActivity {
    //Activity实例
    private static PreviewResumeActivity instance = null;

    //接口请求框架
    private ApiService apiService = null;

    //控件
    private PmWebView wvResume;
    private ImageView ivShare;
    private LinearLayout llTitle;
    private ImageView ivTitleUserAvatar;
    private PmTextView tvTitleUserName;

    //标记
    private int topNavOffset = 0;
    /**
     * Starts as an empty JobHunterBrief so that sharing before the profile request returns still
     * reads a real object; its getters then return a fresh object's defaults.
     */
    private JobHunterBrief jobHunterBrief = new JobHunterBrief();
    private Handler handler = null;

    /**
     * Returns the static instance, which is non-null from initView until onDestroy; loading, Glide
     * and sharing here use it as their context.
     */
    public static PreviewResumeActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clear only while the static still points to this activity, so a newer instance is not
        // wiped out.
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PreviewResumeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_preview_resume;
    }

    @Override
    public void initView(View view) {
        // Set first because initView, loadPageData and the share code all pass getInstance() as
        // their Context.
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        ivTitleUserAvatar = (ImageView) findViewById(R.id.iv_title_user_avatar);
        tvTitleUserName = (PmTextView) findViewById(R.id.tv_title_user_name);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        // Scroll threshold in pixels, taken from a dimension resource so it scales with screen
        // density.
        topNavOffset = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_128);

        wvResume = (PmWebView) findViewById(R.id.wv_resume);
        wvResume.setScrollViewListener(new PmWebView.ScrollViewListener() {
            @Override
            public void onScrollChanged(WebView webView, int x, int y, int oldx, int oldy) {
                // The title bar shows only when the vertical scroll is beyond topNavOffset. For
                // example, with an offset of 256 px, y=300 shows it, while y=256 or less hides it
                // again.
                if (y > topNavOffset) {
                    llTitle.setVisibility(View.VISIBLE);
                } else {
                    llTitle.setVisibility(View.GONE);
                }
            }
        });
        // Enabled before loadUrl so the resume page's scripts run on the first load.
        wvResume.getSettings().setJavaScriptEnabled(true);
        wvResume.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the loading indicator opened just before loadUrl, whether or not the page
                // loaded its content.
                hideLoading();
            }
        });
        showLoading("加载中");
        // type=1 is used for viewing here; the shared link below uses type=2 with the same user
        // id.
        wvResume.loadUrl(AppUtils.convertWebUrl(BaseConstant.URL_SHARE_RESUME + ACacheUtils.getUserId() + "&type=1"));
    }

    private void initData() {
        initPageData();
    }

    private void initEvent() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareJobHunter();
            }
        });
    }

    /**
     * 初始化页面数据
     */
    private void initPageData() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("jobHunterId", ACacheUtils.getUserId());
        // Only onSuc is overridden; on success the fetched brief replaces the empty default and
        // fills the title bar.
        apiService.getJobHunterBrief(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<JobHunterBrief>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<JobHunterBrief>> response) {
                jobHunterBrief = response.body().data;
                //加载页面数据
                loadPageData();
            }
        });
    }

    private void loadPageData() {
        //用户名
        tvTitleUserName.setText(jobHunterBrief.getName());
        //头像
        Glide.with(AppUtils.getContext())
                .load(AppUtils.convertImgUrl(jobHunterBrief.getAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.icon_default_user_avatar)
                .transform(new BitmapTransformation[]{new FitCenter(getInstance()), new GlideCircleTransform(getInstance())})
                .crossFade()
                .into(ivTitleUserAvatar);
    }

    /**
     * The order of the two items matters: position 0 is WeChat friend and position 1 is WeChat
     * moments, matching the position check in onItemClick.
     */
    private void shareJobHunter() {
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<PmSelectItemDialog.SelectItem>();
        PmSelectItemDialog.SelectItem wxFriend = PmSelectItemDialog.getInstance().new SelectItem();
        wxFriend.setItemText("微信好友");
        wxFriend.setItemResId(R.drawable.umeng_socialize_wechat);
        itemList.add(wxFriend);
        PmSelectItemDialog.SelectItem wxCycle = PmSelectItemDialog.getInstance().new SelectItem();
        wxCycle.setItemText("微信朋友圈");
        wxCycle.setItemResId(R.drawable.umeng_socialize_wxcircle);
        itemList.add(wxCycle);

        PmSelectItemDialog.getInstance().show(getInstance(), PmSelectItemDialog.HORIZONTAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SHARE_MEDIA platform;
                // Position 1 shares to moments; any other position, including 0, shares to a
                // WeChat friend.
                if (position == 1) {
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    platform = SHARE_MEDIA.WEIXIN;
                }
                //分享封面
                UMImage umImage = new UMImage(getInstance(), R.mipmap.ic_launcher);
                // The launcher icon is the default thumbnail, and it is replaced by the avatar URL
                // when that is not blank.
                if (StringUtils.isNotBlank(jobHunterBrief.getAvatar())) {
                    umImage = new UMImage(getInstance(), AppUtils.convertImgUrl(jobHunterBrief.getAvatar()));
                }
                //重定向页面
                String shareURL = AppUtils.convertWebUrl(BaseConstant.URL_SHARE_RESUME + ACacheUtils.getUserId() + "&type=2");
                UMWeb web = new UMWeb(shareURL);
                // With an objective, the title reads SHARE_SIGN + name + 正在求职 + objective +
                // 等职位，快来关注TA; without one, the objective part is dropped.
                if (StringUtils.isNotBlank(jobHunterBrief.getObjective())) {
                    web.setTitle(BaseConstant.SHARE_SIGN + jobHunterBrief.getName() + "正在求职" + jobHunterBrief.getObjective() + "等职位，快来关注TA");
                } else {
                    web.setTitle(BaseConstant.SHARE_SIGN + jobHunterBrief.getName() + "正在求职，快来关注TA");
                }
                web.setThumb(umImage);
                web.setDescription(BaseConstant.SHARE_DESC);
                // umShareListener is a field initialised with the activity, so it is already set
                // when a share starts.
                new ShareAction(getInstance()).setPlatform(platform).withMedia(web).setCallback(umShareListener).share();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    //分享回调
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Shows a tip, then records the share with the user id and the constant 2.
            AppUtils.showTips("分享成功");
            //记录分享记录
            ShareUtil.saveShareRecord(ACacheUtils.getUserId(), 2, getInstance());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A share error only shows a tip; nothing is recorded.
            AppUtils.showTips("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppUtils.showTips("分享取消");
        }
    };
}
