/*
 * Shows a drop-down menu with one clickable row per FilterItem name, and reports the tapped item
 * through OnEventListener. The constructor inflates the menu layout and sets up a focusable window
 * sized to its content. showPopupWindow(List) rebuilds the rows in initView and then toggles the
 * window below the anchor. One shared click listener reads the FilterItem back from the tapped
 * row's tag, forwards it and dismisses the window, which also hides the optional background mask.
 */
package com.pm.product.zp.ui.common.popup;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.temp.FilterItem;

import java.util.List;

/**
 * 弹出窗口管理类
 */
public class SelectMenuPopupWindow extends PopupWindow {


    private Handler handler = null;
    private BaseActivity mActivity;
    /**
     * May be null, in which case tapping a row only closes the menu.
     */
    protected SelectMenuPopupWindow.OnEventListener onEventListener;
    private View conentView;
    private View mParentView;
    /**
     * Optional: every access checks it for null before changing its visibility.
     */
    private View mBGView;




    /**
     * parent is the anchor the menu drops below; bgView may be null, and the menu then shows
     * without a mask.
     */
    public SelectMenuPopupWindow(BaseActivity activity, View parent, View bgView) {
        mActivity = activity;
        mParentView = parent;
        mBGView = bgView;

        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window_select_menu, null);

        initEvent();

        ScreenUtils.getScreenHeight();
        ScreenUtils.getScreenWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出动画，窗体可获取焦点，点击外部可关闭
        this.setAnimationStyle(R.style.popup_window_anim_style);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // PopupWindow消失监听方法
        this.setOnDismissListener(new OnDismissListener() {
            // 在dismiss中隐藏背景遮罩
            public void onDismiss() {
                // The check is needed because the mask view is optional here.
                if(mBGView != null){
                    mBGView.setVisibility(View.GONE);
                }

            }
        });

    }

    public static SelectMenuPopupWindow getInstance(BaseActivity activity, View parent, View bgView) {
        return new SelectMenuPopupWindow(activity, parent, bgView);
    }


    /**
     * A single listener serves all rows; it finds the chosen item through the view tag set below,
     * not through an index.
     */
    private void initView(List<FilterItem> filterItemList) {

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItem menuItem = (FilterItem) v.getTag();
                if (onEventListener != null) {
                    onEventListener.onSelect(menuItem);
                }
                dismiss();
            }
        };

        LinearLayout statusListView = (LinearLayout) conentView.findViewById(R.id.ll_item_list);
        // Clearing first makes each call replace the rows instead of appending, so reopening with
        // a new list shows only that list.
        statusListView.removeAllViews();

        // Every row gets full width and the fixed height space_px_dp_110; one LayoutParams
        // instance is shared by all rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                mActivity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_110));
        for (FilterItem filterItem : filterItemList) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_select_menu_item, null);
            ((PmTextView) itemView).setText(filterItem.getItemName());
            // The tag carries the FilterItem to the shared click listener.
            itemView.setTag(filterItem);
            itemView.setOnClickListener(onClickListener);
            itemView.setLayoutParams(layoutParams);
            statusListView.addView(itemView);
        }


    }

    private void initEvent() {

    }


    /**
     * Sets the alpha of the whole activity window; nothing in this class calls it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Acts as a toggle: it shows the window (and the mask, if present) below the anchor when
     * hidden, and otherwise dismisses it.
     */
    public void showPopupWindow() {
        if (!this.isShowing() && mParentView != null) {
            if(mBGView != null){
                mBGView.setVisibility(View.VISIBLE);
            }
            this.showAsDropDown(mParentView);
        } else {
            this.dismiss();
        }
    }


    /**
     * The rows are rebuilt on every call before toggling. If the menu is already open, the rows
     * are rebuilt and the window then closes.
     */
    public void showPopupWindow(List<FilterItem> filterItemList) {
        initView(filterItemList);
        showPopupWindow();
    }


    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * onSelect receives the FilterItem taken from the tapped row's tag.
     */
    public interface OnEventListener {
        public void onSelect(FilterItem menuItem);
    }

}
