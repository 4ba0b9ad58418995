/*
 * Fetches a registration link for the boss from the server, draws it as a QR code with the round
 * launcher icon in the middle, snapshots the share layout into a bitmap and lets the user send
 * that bitmap to WeChat friends or moments. Control runs from initData's request to showQrCode,
 * which builds the code on a worker thread, then back through the main-thread handler to
 * generateImages, which takes the snapshot and closes the loading view. The share button calls
 * shareAppQrCode, which reuses the stored snapshot or takes one first. The static instance is the
 * context that callbacks, Glide and the share dialog reach through getInstance().
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.dialog.PmSelectItemDialog;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.QRCode.QRCodeUtil;
import com.pm.product.zp.common.ShareUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class ShareInviteActivity extends AppBaseActivity {

    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is not wiped by an older one being destroyed.
     */
    private static ShareInviteActivity instance;

    private PmTextView tvTitle;                      //主页面标题
    private ImageView ivRightBtn;                    //分享按钮
    private RelativeLayout rlShareView;
    private ImageView ivQrCode;
    private PmTextView tvRightsInterests1;          //权益1
    private PmTextView tvRightsInterests2;          //权益2

    private ApiService apiService = null;
    private Handler handler = null;
    /**
     * Snapshot of rlShareView, null until generateImages first runs.
     */
    private Bitmap shareImg = null;

    public static ShareInviteActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, ShareInviteActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
        apiService = getRetrofit().create(ApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_share_invite;
    }

    @Override
    public void initView(View view) {
        // Assigned before the other init steps because PmCallback, Glide and the dialogs use
        // getInstance() as their context.
        instance = this;
        // Created on the main thread, so runnables posted to it from the QR worker thread run
        // where views may be touched.
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        tvTitle = (PmTextView) $(R.id.tv_title);
        tvTitle.setText("分享");
        ivRightBtn = (ImageView) $(R.id.iv_right_btn);
        ivRightBtn.setImageResource(R.drawable.icon_share);

        rlShareView = (RelativeLayout) $(R.id.rl_share_view);
        ivQrCode = (ImageView) $(R.id.iv_qr_code);

        tvRightsInterests1 = (PmTextView) $(R.id.tv_rights_interests_1);
        tvRightsInterests2 = (PmTextView) $(R.id.tv_rights_interests_2);

        // If a config lookup throws, the exception is swallowed and any label not yet set keeps
        // its layout text.
        try {
            tvRightsInterests1.setText("1、含" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_1_HOT_JOB_COUNT, false) + "个热门职位");
            tvRightsInterests2.setText("2、每天沟通上线" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_1_COMMUNICATE_COUNT, false) + "人");
        } catch (Exception ex) {
            ;//Do nothing
        }

    }

    private void initData() {
        // Closed again in onFail, in the catch of showQrCode's worker thread, or at the end of
        // generateImages.
        showLoading("二维码生成中...");
        //获取猎头Boss分享注册链接
        apiService.getBossShareRegLink(AppTools.getSignParams(getDefaultParams())).enqueue(new PmCallback<BaseCallModel<String>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                // The link string in the response's data field becomes the QR content as it
                // stands.
                showQrCode(response.body().data);
            }

            @Override
            public void onFail(int code, String message) {
                super.onFail(code, message);
                hideLoading();
            }
        });
    }

    private void showQrCode(final String content) {
        // A separate thread is needed because Glide's get() blocks until the icon bitmap is
        // loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_300);
                    // The centre logo is one tenth of the code's side; a 600 px code gets a 60 px
                    // logo.
                    int headerSize = qrCodeSize / 10;
                    Bitmap appLogo = Glide
                            .with(AppUtils.getContext())
                            .load(R.mipmap.ic_launcher)
                            .asBitmap()
                            .centerCrop()
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(getInstance())})
                            .into(headerSize, headerSize)
                            .get();
                    final Bitmap qrCode = QRCodeUtil.createQRCode(content, qrCodeSize, qrCodeSize, appLogo);
                    // The bitmap is handed back to the main thread, and the snapshot is taken only
                    // after ivQrCode holds the code, so the shared image includes it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivQrCode.setImageBitmap(qrCode);
                            generateImages();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        }).start();
    }

    private void initEvent() {

        ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAppQrCode();
            }
        });

    }

    /**
     * Shows a tip for each outcome; only a successful result also saves a share record, with this
     * activity as context.
     */
    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showTips("分享成功");
            ShareUtil.saveShareRecord(3L, 3, ShareInviteActivity.getInstance());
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
     * The drawing cache is copied with createBitmap because setDrawingCacheEnabled(false) releases
     * the cache it was built from.
     */
    private void generateImages() {
        rlShareView.setDrawingCacheEnabled(true);
        rlShareView.buildDrawingCache();
        shareImg = Bitmap.createBitmap(rlShareView.getDrawingCache());
        rlShareView.setDrawingCacheEnabled(false);
        hideLoading();
    }

    private void shareAppQrCode() {
        // If the button is pressed before the QR code has arrived, the snapshot is taken of the
        // layout as it is at that moment.
        if(shareImg == null) {
            generateImages();
        }
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        PmSelectItemDialog.SelectItem selectItem = PmSelectItemDialog.getInstance().new SelectItem();
        selectItem.setItemText("微信好友");
        selectItem.setItemResId(R.drawable.umeng_socialize_wechat);
        itemList.add(selectItem);
        selectItem = PmSelectItemDialog.getInstance().new SelectItem();
        selectItem.setItemText("微信朋友圈");
        selectItem.setItemResId(R.drawable.umeng_socialize_wxcircle);
        itemList.add(selectItem);
        PmSelectItemDialog.getInstance().show(getInstance(), PmSelectItemDialog.HORIZONTAL, itemList, new PmSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SHARE_MEDIA media = null;
                // Position 1 is the second item added, moments; any other position, including 0,
                // shares to a WeChat friend.
                if(position == 1) {
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    media = SHARE_MEDIA.WEIXIN;
                }

                // The same snapshot serves as both image and thumbnail, and it is compressed by
                // quality.
                UMImage thumb = new UMImage(getInstance(), shareImg);
                UMImage image = new UMImage(getInstance(), shareImg);
                image.setThumb(thumb);
                image.compressStyle = UMImage.CompressStyle.QUALITY;

                new ShareAction(getInstance())
                        .setPlatform(media)//传入平台
                        .withMedia(image)
                        .setCallback(umShareListener)//回调监听器
                        .share();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

}
