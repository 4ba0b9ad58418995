/*
 * Shows a centred popup with one company executive's name, position, introduction and circular
 * avatar. The constructor stores the info, inflates the layout, fills every view at once through
 * initData, and sizes the window. showPopup later posts a task that hides the host's loading
 * indicator and opens the window. Opening dims the host activity window to alpha 0.5, and the
 * dismiss listener returns it to 1.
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
import com.pm.product.zp.base.common.glide.GlideCircleTransform;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.CompanyExecutivesInfo;

/**
 * 管理团队的详情弹框
 */
public class CompanyExecutivesViewPopupWindow extends PopupWindow {

    private BaseActivity mActivity;
    /**
     * The default object is replaced by the constructor argument, so a null argument makes
     * initData fail at getName.
     */
    private CompanyExecutivesInfo mExecutivesInfo = new CompanyExecutivesInfo();
    // 详情界面
    private View conentView;

    private PmTextView tvExecutivesName, tvExecutivesPosition, tvExecutivesDesc;
    private ImageView ivExecutivesAvatar;

    /**
     * Bound to the looper of the constructing thread, which is where showPopup's view work runs.
     */
    private Handler handler = null;


    public CompanyExecutivesViewPopupWindow(BaseActivity context, CompanyExecutivesInfo executivesInfo) {
        this.mActivity = context;
        this.mExecutivesInfo = executivesInfo;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_company_executives_view_window, null);
        tvExecutivesName = (PmTextView) conentView.findViewById(R.id.tv_executives_name);
        tvExecutivesPosition = (PmTextView) conentView.findViewById(R.id.tv_executives_position);
        ivExecutivesAvatar = (ImageView) conentView.findViewById(R.id.iv_executives_avatar);
        tvExecutivesDesc = (PmTextView) conentView.findViewById(R.id.tv_executives_desc);

        // The views are filled once, here, so the popup shows the info as it was at construction.
        // Later changes to that object are not picked up.
        initData();

        int height = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();
        // The width is the screen width minus this dimension. The height is two thirds of the
        // screen height, with the multiplication done before the integer division, so a 1920 px
        // screen gives 1280 px.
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

    public static CompanyExecutivesViewPopupWindow getInstance(BaseActivity context, CompanyExecutivesInfo executivesInfo) {
        return new CompanyExecutivesViewPopupWindow(context, executivesInfo);
    }



    private void initData() {
        tvExecutivesName.setText(mExecutivesInfo.getName());
        tvExecutivesPosition.setText(mExecutivesInfo.getPosition());
        tvExecutivesDesc.setText(mExecutivesInfo.getIntroduction());
        // The avatar path goes through AppUtils.convertImgUrl before loading. Glide caches both
        // the source and the transformed image on disk, shows icon_default_img on failure,
        // centre-crops and then clips to a circle, and fades the result in.
        Glide.with(AppUtils.getContext()).load(AppUtils.convertImgUrl(mExecutivesInfo.getAvatar()))
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_default_img)
                .transform(new CenterCrop(mActivity), new GlideCircleTransform(mActivity)).crossFade().into(ivExecutivesAvatar);
    }


    /**
     * 设置程序的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the host activity's window, not of the popup: 0.5 while it is shown
        // and 1 once it is dismissed.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 显示弹框
     */
    private void showPopupWindow(View ancher) {
        // A call made while the popup is already showing, or with a null anchor, closes the popup
        // instead, so this method alternates between opening and closing.
        if (!isShowing() && ancher != null) {
            // 设置显示的位置
            backgroundAlpha(0.5f);
            showAtLocation(ancher, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * Nothing is shown synchronously. The work is queued on the handler, and only the post call is
     * inside the try.
     */
    public void showPopup() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof AppBaseActivity) {
                        ((AppBaseActivity) mActivity).hideLoading();
                    }

                    // The root view of conentView is the anchor, and CENTER with zero offsets
                    // centres the popup.
                    showPopupWindow(conentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Dismissing a popup that never opened does nothing.
            dismiss();
        }
    }
}
