/*
 * Builds a shareable image of the app's download QR code and sends it to WeChat through the Umeng
 * share SDK. On init a background thread loads the launcher icon as a circular bitmap and draws
 * the QR code for BaseConstant.APP_DOWNLOAD_URL around it. It then posts back to the main-thread
 * handler to show the code and snapshot rlShareView into shareImg. The title-bar share button
 * opens a two-item picker; the chosen item picks the platform and shareImg is sent, with
 * umShareListener reporting the outcome and recording successful shares.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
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

/**
 * @className: ShareAppActivity
 * @description: 分享App
 */

public class ShareAppActivity extends AppBaseActivity {

    /**
     * Latest initialised share screen, cleared in onDestroy(). The dialog and the share record
     * take their Activity from it.
     */
    private static ShareAppActivity instance;

    private PmTextView tvTitle;                 // Title
    private ImageView ivRightBtn;               // 分享按钮
    private RelativeLayout rlShareView;         // 需要分享的页面
    private ImageView ivQrCode;                     // 应用的下载地址二维码

    /**
     * Created in initView on the main thread, so runnables posted to it run on the UI thread where
     * views may be touched.
     */
    private Handler handler = null;
    /**
     * Snapshot of rlShareView. It stays null until generateImages() runs, either after the QR code
     * is shown or on the first share tap.
     */
    private Bitmap shareImg = null;


    public static ShareAppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    public static void startActivity(Activity baseActivity) {
        Intent intent = new Intent(baseActivity, ShareAppActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_share_app;
    }

    @Override
    public void initView(final View view) {
        instance = this;
        // Must exist before initData starts the worker thread that posts to it.
        handler = new Handler();

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tvTitle = $(R.id.tv_title);
        tvTitle.setText("分享");

        ivRightBtn = $(R.id.iv_right_btn);
        ivRightBtn.setImageResource(R.drawable.icon_share);

        rlShareView = $(R.id.rl_share_view);

        ivQrCode = $(R.id.iv_qr_code);

    }

    private void initData() {
        // Glide's blocking get() must not run on the main thread, hence the separate worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int codeWidth = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_300);
                    // The code is square, and the centre icon is requested at a tenth of each
                    // side; for example, 600 px gives a 60x60 circle.
                    int codeHeight = codeWidth;
                    // 设置二维码中头像
                    Bitmap headerBitmap = Glide.with(AppUtils.getContext())
                            .load(R.mipmap.ic_launcher)
                            .asBitmap()
                            .centerCrop()
                            .transform(new GlideCircleTransform(ShareAppActivity.this))
                            .into(codeWidth / 10, codeHeight / 10)
                            .get();
                    final Bitmap qrCode = QRCodeUtil.createQRCode(BaseConstant.APP_DOWNLOAD_URL, codeWidth, codeHeight, headerBitmap);
                    // Views may only be changed on the UI thread, so the result is handed back
                    // through the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivQrCode.setImageBitmap(qrCode);
                            // Taken after setImageBitmap so the snapshot already contains the QR
                            // code.
                            generateImages();
                        }
                    });
                } catch (Exception ex) {
                    // On failure nothing is posted, so the QR view stays empty and shareImg stays
                    // null until a share tap snapshots the view.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    private void initEvent() {
        ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAppQrCode();
            }
        });
    }

    /**
     * 生成分享的图片
     */
    private void generateImages() {
        rlShareView.setDrawingCacheEnabled(true);
        rlShareView.buildDrawingCache();
        // Copies the cache bitmap, because turning the drawing cache off on the next line discards
        // the cache the copy came from.
        shareImg = Bitmap.createBitmap(rlShareView.getDrawingCache());
        rlShareView.setDrawingCacheEnabled(false);
    }

    /**
     * 分享
     */
    private void shareAppQrCode() {
        // Covers a tap that arrives before the worker thread has finished; the snapshot then lacks
        // the QR code.
        if (shareImg == null) {
            generateImages();
        }
        // Insertion order fixes the picker positions: 0 is WeChat friends, 1 is WeChat Moments,
        // matching the mapping in onItemClick.
        List<PmSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        PmSelectItemDialog.SelectItem weChatFriends = PmSelectItemDialog.getInstance().new SelectItem();
        weChatFriends.setItemText("微信好友");
        weChatFriends.setItemResId(R.drawable.umeng_socialize_wechat);
        itemList.add(weChatFriends);
        PmSelectItemDialog.SelectItem weChatCycle = PmSelectItemDialog.getInstance().new SelectItem();
        weChatCycle.setItemText("微信朋友圈");
        weChatCycle.setItemResId(R.drawable.umeng_socialize_wxcircle);
        itemList.add(weChatCycle);

        PmSelectItemDialog.getInstance().show(getInstance(), PmSelectItemDialog.HORIZONTAL, itemList, new PmSelectItemDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                SHARE_MEDIA shareMedia;
                // Position 1 goes to Moments; any other position falls back to a chat with a
                // friend.
                if (position == 1) {
                    shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                } else {
                    shareMedia = SHARE_MEDIA.WEIXIN;
                }
                // The same bitmap serves as both the full image and its thumbnail, and QUALITY
                // sets how the SDK compresses it.
                UMImage thumbImg = new UMImage(ShareAppActivity.this, shareImg);
                UMImage shareImage = new UMImage(ShareAppActivity.this, shareImg);
                shareImage.setThumb(thumbImg);
                shareImage.compressStyle = UMImage.CompressStyle.QUALITY;

                new ShareAction(ShareAppActivity.this).setPlatform(shareMedia)
                        .withMedia(shareImage)
                        .setCallback(umShareListener).share();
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
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            AppUtils.showTips("分享成功");
            // Runs only after a share succeeds, passing the fixed arguments shown and the current
            // screen.
            ShareUtil.saveShareRecord(3L, 3, getInstance());
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancellation only show a tip; neither is recorded.
            AppUtils.showTips("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            AppUtils.showTips("分享取消");
        }
    };

}
