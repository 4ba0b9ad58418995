/*
 * Shows a multi-group filter panel that drops down below an anchor, with one FilterItemView per
 * FilterItem paired with that group's current selection. Reset asks every view to return to its
 * default. Confirm rebuilds the selection list from every view's current data, passes it to
 * OnEventListener and closes the panel. The background view is shown while the panel is open and
 * hidden on dismiss; it is used without a null check, so it must be non-null.
 */
package com.pm.product.zp.ui.common.popup;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.model.temp.FilterItem;
import com.pm.product.zp.ui.common.widgets.FilterItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选弹框
 */

public class SelectFilter02PopupWindow extends PopupWindow {
    private Handler handler = null;
    private BaseActivity mActivity;
    private View mParentView;
    private View mBGView;
    private View conentView;

    /**
     * Holds the caller's list once showPopupWindow(selected, all) runs. Confirm clears and refills
     * that same list object, so the caller sees the new selection in it.
     */
    private List<FilterItem> selectedFilterItemList = new ArrayList<FilterItem>();
    private List<FilterItem> filterItemList = new ArrayList<FilterItem>();
    /**
     * Views created by initView, in the same order as filterItemList; reset and confirm iterate
     * over this list.
     */
    private List<FilterItemView> filterItemView = new ArrayList<FilterItemView>();

    protected OnEventListener onEventListener;

    public SelectFilter02PopupWindow(BaseActivity activity, View parentView, View bgView) {
        mActivity = activity;
        mParentView = parentView;
        mBGView = bgView;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window_select_filter_02, null);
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
                mBGView.setVisibility(View.GONE);
            }
        });
    }

    public static SelectFilter02PopupWindow getInstance(BaseActivity activity, View parentView, View bgView) {
        return new SelectFilter02PopupWindow(activity, parentView, bgView);

    }


    /**
     * Pairs groups and selections by index, so selectedFilterItemList needs at least as many
     * entries as filterItemList. The last argument is true only when there are two or more groups.
     */
    private void initView() {
        LinearLayout llItemList = (LinearLayout) conentView.findViewById(R.id.ll_item_list);
        // Views are appended to both the layout and filterItemView; nothing here removes views
        // from an earlier call.
        for (int i = 0; i < filterItemList.size(); i++) {
            FilterItemView filterItemView = new FilterItemView(mActivity);
            filterItemView.setFilterData(mActivity,filterItemList.get(i),selectedFilterItemList.get(i),filterItemList.size()>1);
            this.filterItemView.add(filterItemView);
            llItemList.addView(filterItemView);
        }
    }

    private void initEvent() {
        PmTextView tvReset = (PmTextView)conentView.findViewById(R.id.tv_reset);
        PmTextView tvSure = (PmTextView)conentView.findViewById(R.id.tv_sure);

        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for(FilterItemView filterItemView:filterItemView){
                    filterItemView.setDefaultData();
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result has one entry per view, in view order, rather than copying the
                // earlier selection.
                selectedFilterItemList.clear();
                for(FilterItemView filterItemView:filterItemView){
                    selectedFilterItemList.add(filterItemView.getFilterData());
                }
                if(onEventListener!=null){
                    onEventListener.onSelect(selectedFilterItemList);
                }
                dismiss();
            }
        });

    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    // 弹出窗口
    public void showPopupWindow() {
        // Acts as a toggle: it opens only when hidden and the anchor exists, and otherwise closes.
        if (!this.isShowing() && mParentView != null) {
            mBGView.setVisibility(View.VISIBLE);
            this.showAsDropDown(mParentView);
        } else {
            this.dismiss();
        }
    }

    // 弹出窗口
    public void showPopupWindow(List<FilterItem> selectedFilterItemList,List<FilterItem> filterItemList) {
        // Stores the caller's lists rather than copies, before building the views from them.
        this.selectedFilterItemList = selectedFilterItemList;
        this.filterItemList = filterItemList;
        initView();
        showPopupWindow();
    }

    /**
     * Closes the panel two seconds after being called.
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
        public void onSelect(List<FilterItem> filterItemList);
    }
}
