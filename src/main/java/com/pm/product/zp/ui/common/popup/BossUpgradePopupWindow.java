/*
 * Shows a centred popup announcing a boss account's level, filled in from a level string and from
 * counts read through ConfigDataUtil. The constructor inflates the layout, caches its views, wires
 * the confirm button and sizes the window. showPopup then posts a task to the handler that parses
 * the level, picks the texts and image for one of four branches, hides the host's loading
 * indicator and opens the window. Opening dims the host activity's window to alpha 0.5, and the
 * dismiss listener sets it back to 1, so every way of closing undoes the dimming, including
 * outside taps.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.ConfigDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.ui.boss.ShareInviteActivity;

/**
 * boss等级升级提示界面
 */
public class BossUpgradePopupWindow extends PopupWindow {
    /**
     * Host activity: it supplies the inflater and resources, owns the window whose alpha is
     * changed, is the context for launching the share screen, and may receive hideLoading.
     */
    private BaseActivity mActivity;
    // 升级界面
    private View contentView;
    // 当前等级
    private int currentLevel = 0;
    private ImageView ivLevel;
    private PmTextView tvLevelTips, tvConvertToMoney, tvRightsInterests1, tvRightsInterests2, tvRightsInterests3, tvLevelTips1, tvOk;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * popup. showPopup's view work runs on that thread, which therefore has to be the UI thread.
     */
    private Handler handler = null;


    public BossUpgradePopupWindow(BaseActivity context) {
        this.mActivity = context;
        handler = new Handler();
        // 升级界面
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_boss_upgrade_window, null);
        ivLevel = (ImageView) contentView.findViewById(R.id.iv_level);
        tvLevelTips = (PmTextView) contentView.findViewById(R.id.tv_level_tips);
        tvConvertToMoney = (PmTextView) contentView.findViewById(R.id.tv_convert_to_money);
        tvRightsInterests1 = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_1);
        tvRightsInterests2 = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_2);
        tvRightsInterests3 = (PmTextView) contentView.findViewById(R.id.tv_rights_interests_3);
        tvLevelTips1 = (PmTextView) contentView.findViewById(R.id.tv_level_tips_1);
        tvOk = (PmTextView) contentView.findViewById(R.id.tv_ok);

        // initEvent uses tvOk, so it has to run after the findViewById lookups above.
        initEvent();

        int height = ScreenUtils.getScreenHeight();
        int width = ScreenUtils.getScreenWidth();
        // The popup width is the screen width less this dimension. For example, a 1080 px screen
        // with a margin that resolves to 200 px gives an 880 px wide popup.
        int margin = mActivity.getResources().getDimensionPixelSize(R.dimen.space_px_dp_200);
        // load the layout ，set it as the content of the  window
        setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(width - margin);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it, and that dismissal also fires the alpha-restoring listener.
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

    public static BossUpgradePopupWindow getInstance(BaseActivity context) {
        return new BossUpgradePopupWindow(context);
    }

    private void initEvent() {
        // dismiss runs first, so the host window's alpha is back to 1 before any new activity
        // opens. Only at LEVEL_BOSS_2, whose button text invites sharing, does the click go on to
        // ShareInviteActivity.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(currentLevel == BaseConstant.LEVEL_BOSS_2){
                    ShareInviteActivity.startActivity(mActivity);
                }
            }
        });
    }

    /**
     * 设置程序的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not the popup's own window: 0.5
        // while the popup is up and 1 after it closes.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 显示弹框
     */
    private void showPopupWindow(View ancher) {
        // Works as a toggle. A call made while the popup is already showing, or with a null
        // anchor, dismisses instead of showing, so two showPopup calls in a row open the popup and
        // then close it.
        if (!isShowing() && ancher != null) {
            // 设置显示的位置
            backgroundAlpha(0.5f);
            // Gravity.CENTER with zero offsets centres the popup in the window the anchor belongs
            // to.
            showAtLocation(ancher, Gravity.CENTER, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * levelData is only parsed inside the posted task, so the caller returns at once and every
     * view change happens later on the handler's thread.
     */
    public void showPopup(final String levelData) {
        // This catch covers only the post call itself. Exceptions thrown inside run() happen later
        // and do not reach it.
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // A null or non-numeric string throws NumberFormatException, which is
                        // swallowed. currentLevel then keeps its previous value, which is 0 on a
                        // fresh instance.
                        currentLevel = Integer.parseInt(levelData);
                    }catch (Exception e){
                        // 解析失败时保留当前等级
                    }

                    // 每个等级都列出沟通上限
                    tvRightsInterests2.setVisibility(View.VISIBLE);
                    // Each branch sets the headline, the level image, the value line, the two
                    // rights lines (using that level's hot-job and communicate counts from
                    // ConfigDataUtil) and the button text. Any level other than the three named
                    // constants falls through to the last branch.
                    if(currentLevel == BaseConstant.LEVEL_BOSS_2){
                        tvLevelTips.setText("您已经成功升级为黄金专列用户");
                        ivLevel.setImageResource(R.drawable.icon_level_boss_290_2);
                        tvConvertToMoney.setText("等级价值99元1个月");
                        tvRightsInterests1.setText("❶ 含发布" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_2_HOT_JOB_COUNT, false) + "个热门职位，无限量免费职位");
                        tvRightsInterests2.setText("❷ 每日总沟通上限" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_2_COMMUNICATE_COUNT, false) + "人");
                        tvLevelTips1.setText("可以给朋友赠送青铜专列大礼包，自己免费升级到钻石专列");
                        tvOk.setText("去分享");
                    }else if(currentLevel == BaseConstant.LEVEL_BOSS_3){
                        tvLevelTips.setText("您已经成功升级为钻石专列用户");
                        ivLevel.setImageResource(R.drawable.icon_level_boss_290_3);
                        tvConvertToMoney.setText("等级价值520元3个月");
                        tvRightsInterests1.setText("❶ 含发布" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_3_HOT_JOB_COUNT, false) + "个热门职位，无限量免费职位");
                        tvRightsInterests2.setText("❷ 每日总沟通上限" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_3_COMMUNICATE_COUNT, false) + "人");
                        // tvLevelTips1 and tvConvertToMoney are only ever hidden in this method,
                        // never made visible again. Unlike tvRightsInterests2, their visibility is
                        // not reset on each call.
                        tvLevelTips1.setVisibility(View.GONE);
                        tvOk.setText("知道了");
                    }else if(currentLevel == BaseConstant.LEVEL_BOSS_4){
                        tvLevelTips.setText("您已经成功升级为职场专列用户");
                        ivLevel.setImageResource(R.drawable.icon_level_boss_290_4);
                        tvConvertToMoney.setVisibility(View.INVISIBLE);
                        tvRightsInterests1.setText("❶ 含发布" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_4_HOT_JOB_COUNT, false) + "个热门职位，无限量免费职位");
                        tvRightsInterests2.setText("❷ 每日总沟通上限" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_4_COMMUNICATE_COUNT, false) + "人");
                        tvLevelTips1.setVisibility(View.GONE);
                        tvOk.setText("知道了");
                    }else{
                        tvLevelTips.setText("欢迎加入职场专列\n当前等级为青铜专列～");
                        ivLevel.setImageResource(R.drawable.icon_level_boss_290_1);
                        tvConvertToMoney.setVisibility(View.GONE);
                        tvRightsInterests1.setText("❶ 含发布" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_1_HOT_JOB_COUNT, false) + "个热门职位，无限量免费职位");
                        tvRightsInterests2.setText("❷ 每日总沟通上限" + ConfigDataUtil.getStringValue(BaseConstant.CONFIG_BOSS_LEVEL_1_COMMUNICATE_COUNT, false) + "人");
                        tvRightsInterests2.setVisibility(View.VISIBLE);
                        tvLevelTips1.setText("发布个职位，并审核通过，就可以升级为黄金专列，享受更多权益");
                        tvOk.setText("知道了");
                    }

                    // hideLoading exists only on AppBaseActivity, so other BaseActivity hosts skip
                    // this step.
                    if (mActivity instanceof AppBaseActivity) {
                        ((AppBaseActivity) mActivity).hideLoading();
                    }

                    // The root view of contentView serves as the anchor. Because it is non-null,
                    // it passes the null check in showPopupWindow.
                    showPopupWindow(contentView.getRootView());
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // dismiss does nothing when the popup is not showing, so a failed post leaves the
            // window closed.
            dismiss();
        }

    }
}
