/*
 * Shows a screen-wide drop-down panel with one FilterItemView row per filter group, and reports
 * the user's choices through OnEventListener. The constructor inflates the layout, wires the two
 * buttons and sets up the window. showPopupWindow(List, List) then stores both lists, builds the
 * rows in initView and toggles the window below the anchor view. The confirm button reads each row
 * back into selectedFilterItemList in row order, while the other button only fires onClickChange.
 * Both buttons close the window, and closing hides the background mask view.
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
import com.pm.product.zp.ui.common.widgets.FilterItemView;

import java.util.ArrayList;
import java.util.List;

public class SelectFilter03PopupWindow extends PopupWindow {


    /**
     * Created on the constructing thread; only initDataFail uses it, to post a delayed dismiss.
     */
    private Handler handler = null;
    private BaseActivity mActivity;
    /**
     * May stay null, in which case both buttons just close the window.
     */
    protected SelectFilter03PopupWindow.OnEventListener onEventListener;
    private View conentView;
    private View mParentView;
    private View mBGView;
    private PmTextView tvReset;
    private PmTextView tvSure;

    private List<FilterItem> selectedFilterItemList = new ArrayList<>();
    private List<FilterItem> filterItemList = new ArrayList<>();

    /**
     * Holds one row view per filter group, in filterItemList order; the confirm handler reads
     * results from these.
     */
    private List<FilterItemView> filterItemView = new ArrayList<>();


    /**
     * parent is the anchor the window drops below. bgView is the mask shown while the window is
     * open and must be non-null, because showPopupWindow and the dismiss listener use it without a
     * check. btnText becomes the reset button's text.
     */
    public SelectFilter03PopupWindow(BaseActivity activity, View parent, View bgView, String btnText) {
        mActivity = activity;
        mParentView = parent;
        mBGView = bgView;

        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window_select_filter_02, null);

        tvReset = (PmTextView) conentView.findViewById(R.id.tv_reset);
        tvReset.setText(btnText);
        tvSure = (PmTextView) conentView.findViewById(R.id.tv_sure);
        // Runs after both buttons are looked up, because it attaches listeners to them.
        initEvent();

        ScreenUtils.getScreenHeight();
        // The window spans the full screen width and its height follows the content.
        int w = ScreenUtils.getScreenWidth();

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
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
                // Runs on every dismiss (button, outside tap or toggle), so the mask always
                // disappears together with the window.
                mBGView.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Plain factory: each call builds a new window.
     */
    public static SelectFilter03PopupWindow getInstance(BaseActivity activity, View parent, View bgView, String btnText) {
        return new SelectFilter03PopupWindow(activity, parent, bgView, btnText);
    }


    /**
     * Adds one FilterItemView per filter group to ll_item_list. Row i pairs filterItemList.get(i)
     * with selectedFilterItemList.get(i), so the selected list needs at least as many entries as
     * there are groups. For example, three groups need three selected entries, otherwise get
     * throws IndexOutOfBoundsException.
     */
    private void initView() {
        LinearLayout llItemList = (LinearLayout) conentView.findViewById(R.id.ll_item_list);


        for (int i = 0; i < filterItemList.size(); i++) {
            FilterItemView itemView = new FilterItemView(mActivity);
            itemView.setFilterData(mActivity, filterItemList.get(i), selectedFilterItemList.get(i), false);
            filterItemView.add(itemView);
            llItemList.addView(itemView);
        }


    }

    /**
     * The reset button only notifies onClickChange and closes; it leaves the selections untouched.
     */
    private void initEvent() {
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onClickChange();
                }
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears and refills the list, so after confirm it holds exactly one entry per
                // row, in row order; two rows give a two-element list.
                selectedFilterItemList.clear();
                for (FilterItemView itemView : filterItemView){
                    selectedFilterItemList.add(itemView.getFilterData());
                }
                if (onEventListener != null) {
                    // Hands over the same list object that was just refilled, which is the list
                    // the caller passed to showPopupWindow(List, List).
                    onEventListener.onSelect(selectedFilterItemList);
                }
                dismiss();
            }
        });
    }


    /**
     * Sets the alpha of the whole activity window, from 1.0 (opaque) to 0.0 (transparent); nothing
     * in this class calls it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }


    /**
     * Acts as a toggle. When the window is hidden and an anchor exists, it shows the mask and
     * drops the window below the anchor. Otherwise it dismisses, and the dismiss listener then
     * hides the mask.
     */
    public void showPopupWindow() {
        if (!this.isShowing() && mParentView != null) {
            mBGView.setVisibility(View.VISIBLE);
            this.showAsDropDown(mParentView);
        } else {
            this.dismiss();
        }
    }


    public void showPopupWindow(List<FilterItem> selectedFilterItemList, List<FilterItem> filterItemList) {
        // Kept by reference, not copied, so the confirm handler writes straight into the caller's
        // list.
        this.selectedFilterItemList = selectedFilterItemList;
        this.filterItemList = filterItemList;
        // The rows must be built before the window is shown.
        initView();
        showPopupWindow();
    }

    /**
     * Posts a dismiss two seconds (2 * 1000 ms) later on handler.
     */
    private void initDataFail() {


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2 * 1000);

    }


    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    /**
     * onSelect receives the refilled selection list from the confirm button; onClickChange fires
     * from the reset button.
     */
    public interface OnEventListener {
        public void onSelect(List<FilterItem> selectFilterItemList);

        public void onClickChange();
    }

}
