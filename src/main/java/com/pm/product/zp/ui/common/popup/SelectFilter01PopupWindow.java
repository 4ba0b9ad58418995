/*
 * Shows a single-choice filter list that drops down below an anchor view, with one row per
 * FilterItem. showPopupWindow(selected, list) rebuilds the rows and then opens the popup. A row
 * click moves the highlight to that row, reports the row's FilterItem through OnEventListener and
 * closes the popup. An optional background view is made visible while the list is open and hidden
 * again on dismiss.
 */
package com.pm.product.zp.ui.common.popup;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.DrawableUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.temp.FilterItem;

import java.util.List;

/**
 * 筛选弹框
 */

public class SelectFilter01PopupWindow extends PopupWindow {
    private Handler handler = null;
    private BaseActivity mActivity;
    private View mParentView;
    private View mBGView;
    private View conentView;

    /**
     * Item last chosen. It starts as the caller's selection and is replaced by the clicked row's
     * tag.
     */
    private FilterItem mSelectedFilterItem = null;

    /**
     * Row currently styled as selected, so the next click can restyle it back to the plain colour
     * with no icon.
     */
    private View mSelectItemView = null;

    protected OnEventListener onEventListener;

    public SelectFilter01PopupWindow(BaseActivity activity, View parentView, View bgView) {
        mActivity = activity;
        mParentView = parentView;
        mBGView = bgView;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window_select_filter_01, null);
        initEvent();
        ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popup_window_anim_style);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00);
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The background view is optional here, so it is null-checked before being hidden.
                if (mBGView != null) {
                    mBGView.setVisibility(View.GONE);
                }
            }
        });
    }

    public static SelectFilter01PopupWindow getInstance(BaseActivity activity, View parentView, View bgView) {
        return new SelectFilter01PopupWindow(activity, parentView, bgView);

    }


    /**
     * selectedFilterItem must not be null, because its item data is read for every row.
     */
    private void initView(FilterItem selectedFilterItem, List<FilterItem> filterItemList) {
        mSelectedFilterItem = selectedFilterItem;


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row carries its FilterItem as its tag, set while the rows are built, so the
                // choice comes straight from the clicked view.
                mSelectedFilterItem = (FilterItem) view.getTag();
                // Resets the previously highlighted row to grey with no right icon before styling
                // the clicked row green with the selected icon.
                if (mSelectItemView != null) {
                    PmTextView tvStatus = (PmTextView) mSelectItemView.findViewById(R.id.tv_job_status);
                    tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color666666));
                    tvStatus.setCompoundDrawables(null, null, null, null);
                }
                mSelectItemView = view;
                PmTextView tvStatus = (PmTextView) mSelectItemView.findViewById(R.id.tv_job_status);
                tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color1DCB93));
                tvStatus.setCompoundDrawables(null, null, DrawableUtils.getDrawable(mActivity,R.drawable.icon_selected), null);
                if (onEventListener != null) {
                    onEventListener.onSelect(mSelectedFilterItem);
                }
                dismiss();
            }
        };
        LinearLayout statusListView = (LinearLayout) conentView.findViewById(R.id.ll_item_list);
        // Rows from any earlier showing are removed, so each call lists exactly the given items.
        statusListView.removeAllViews();
        // One LayoutParams instance with a fixed row height is shared by every row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mActivity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_110));
        for (FilterItem filterItem : filterItemList) {
            View itemView = LayoutInflater.from(mActivity).inflate(R.layout.popup_window_select_filter_01_item, null);
            PmTextView tvStatus = (PmTextView) itemView.findViewById(R.id.tv_job_status);
            // Rows whose item data differs are forced to the unselected style. The matching row
            // keeps the item layout's own styling and is remembered as the highlighted row; if
            // several match, the last one wins.
            if (filterItem.getItemData() != selectedFilterItem.getItemData()) {
                tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color666666));
                tvStatus.setCompoundDrawables(null, null, null, null);
            } else {
                mSelectItemView = itemView;
            }
            tvStatus.setText(filterItem.getItemName());
            itemView.setTag(filterItem);
            itemView.setOnClickListener(onClickListener);
            itemView.setLayoutParams(layoutParams);
            statusListView.addView(itemView);
        }
    }

    private void initEvent() {

    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    // 弹出窗口
    public void showPopupWindow() {
        // Acts as a toggle: it opens below the anchor only when hidden and the anchor exists, and
        // otherwise closes.
        if (!this.isShowing() && mParentView != null) {
            if (mBGView != null) {
                mBGView.setVisibility(View.VISIBLE);
            }
            this.showAsDropDown(mParentView);
        } else {
            this.dismiss();
        }
    }

    // 弹出窗口
    public void showPopupWindow(FilterItem selectedFilterItem, List<FilterItem> filterItemList) {
        initView(selectedFilterItem, filterItemList);
        showPopupWindow();
    }


    /**
     * Closes the popup two seconds after being called.
     */
    private void initDataFail() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }



    /*================================分类列表选择=========================================================*/
    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener {
        public void onSelect(FilterItem filterItem);
    }
}
