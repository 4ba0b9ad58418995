/*
 * Shows a centred popup describing one company product: its name, highlights, introduction and a
 * logo with rounded corners. The constructor keeps the product info, inflates the layout, fills
 * the views through initData and fixes the window size. showPopup then queues a task that clears
 * the host's loading indicator and opens the window. While the popup is open, the host activity
 * window is dimmed to alpha 0.5, and the dismiss listener restores it to 1 whichever way the popup
 * closes.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.glide.GlideRoundTransform;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.CompanyProductInfo;

/**
 * 公司产品的详情弹框
 */
public class CompanyProductViewPopupWindow extends PopupWindow {

    private BaseActivity mActivity;
    /**
     * This placeholder is overwritten in the constructor, so the info passed in must be non-null,
     * or initData fails at getName.
     */
    private CompanyProductInfo mProductInfo = new CompanyProductInfo();
    // 详情界面
    private View conentView;

    private PmTextView tvProductName, tvProductHighlights, tvProductDesc;
    private ImageView ivProductLogo;

    /**
     * Bound to the looper of whichever thread runs the constructor, so showPopup's UI work runs on
     * that thread.
     */
    private Handler handler = null;


    public CompanyProductViewPopupWindow(BaseActivity context, CompanyProductInfo productInfo) {
        this.mActivity = context;
        this.mProductInfo = productInfo;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_company_product_view_window, null);
        tvProductName = (PmTextView) conentView.findViewById(R.id.tv_product_name);
        tvProductHighlights = (PmTextView) conentView.findViewById(R.id.tv_product_highlights);
        ivProductLogo = (ImageView) conentView.findViewById(R.id.iv_product_logo);
        tvProductDesc = (PmTextView) conentView.findViewById(R.id.tv_product_desc);

        // The texts and logo are set here, before showing. The popup reflects the product at
        // construction time and does not refresh later.
        initData();

        int height = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();
        // The width is the screen width less this dimension. The height is height * 2 / 3 in
        // integer arithmetic, so a 2340 px screen yields 1560 px.
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_96);
        // load the layout ，set it as the content of the  window
        setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(width - margin);
        // 设置弹出窗体的高
        this.setHeight(height * 2 /3);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // 实例化一个ColorDrawable颜色为全透明
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 隐藏PopupWindow窗体后，背景不再是半透明，防止在别的界面显得突兀
                backgroundAlpha(1f);
            }
        });
    }

    public static CompanyProductViewPopupWindow getInstance(BaseActivity context, CompanyProductInfo productInfo) {
        return new CompanyProductViewPopupWindow(context, productInfo);
    }



    private void initData() {
        tvProductName.setText(mProductInfo.getName());
        tvProductHighlights.setText(mProductInfo.getHighlights());
        tvProductDesc.setText(mProductInfo.getIntroduction());
        // The logo path is converted by AppUtils.convertImgUrl. The image is disk-cached in all
        // forms, replaced by icon_default_img on error, centre-cropped and then given rounded
        // corners with a radius of space_px_dp_12, and cross-faded in.
        Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(mProductInfo.getLogo()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_img)
                .transform(new CenterCrop(mActivity), new GlideRoundTransform(mActivity, mActivity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_12))).crossFade().into(ivProductLogo);
    }


    /**
     * 设置程序的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host window, not the popup's: 0.5 while shown and 1 after
        // dismissal.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 显示弹框
     */
    private void showPopupWindow(View ancher) {
        // Works as a toggle: if the popup is already showing, or the anchor is null, the call
        // dismisses it instead of opening it.
        if (!isShowing() && ancher != null) {
            // 设置显示的位置
            backgroundAlpha(0.5f);
            showAtLocation(ancher, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * The display happens asynchronously through the handler, so errors inside run() are not
     * caught by this try.
     */
    public void showPopup() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof AppBaseActivity) {
                        ((AppBaseActivity) mActivity).hideLoading();
                    }

                    // The root view of conentView is the non-null anchor, and the popup is centred
                    // with no offset.
                    showPopupWindow(conentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to dismiss, which has no effect if the popup never opened.
            dismiss();
        }
    }
}
