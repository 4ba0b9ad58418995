/*
 * Renders a filter option tree as tappable chips and keeps the user's picks in the sub list of a
 * caller-supplied selection item. setFilterData stores the data and posts loadData, which builds
 * one top group of chips plus one titled group per option that has its own sub list. Each chip
 * carries its FilterItem as a tag. The click handler, clearSelect, clearDefault and setDefaultData
 * find chips by walking the tree at child 0, and they restyle chips and edit the shared selection
 * list together. Default options are exclusive: picking one clears the others, and an empty
 * selection falls back to the defaults.
 */
package com.pm.product.zp.ui.common.widgets;

import am.widget.wraplayout.WrapLayout;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.model.temp.FilterItem;

public class FilterItemView extends LinearLayout {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view.
     */
    private Handler handler = null;
    private Context mContext = null;
    private BaseActivity mBaseActivity = null;
    private boolean isShowTitle = true;
    /**
     * The option tree to render; only its own sub list and, for each entry, one further level are
     * drawn.
     */
    private FilterItem filterItem = null;
    /**
     * Its sub list is the live selection, edited in place on every tap; getFilterData returns this
     * same object.
     */
    private FilterItem selectFilterItem = null;

    /**
     * inflate with a parent returns that parent, so root is this view itself; loadData replaces
     * its children and puts the built tree at index 0.
     */
    private View root;

    public FilterItemView(Context context) {
        this(context, null);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.handler = new Handler();
        root = LayoutInflater.from(context).inflate(R.layout.layout_filter_item, this);
    }

    /**
     * baseActivity must be non-null, as it supplies the inflater and colors. The chips exist only
     * after the posted loadData runs, not when this returns.
     */
    public void setFilterData(BaseActivity baseActivity, FilterItem filterItem, FilterItem selectFilterItem, boolean isShowTitle) {
        this.mBaseActivity = baseActivity;
        this.filterItem = filterItem;
        this.selectFilterItem = selectFilterItem;
        this.isShowTitle = isShowTitle;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
    }

    public FilterItem getFilterData() {
        return selectFilterItem;
    }

    /**
     * Makes the default chips the whole selection in every group. Call only after loadData has
     * run, since it reads the tree at child 0.
     */
    public void setDefaultData() {
        this.selectFilterItem.getSubList().clear();
        LinearLayout childView = (LinearLayout) ((LinearLayout) root).getChildAt(0);
        for (int i = 0; i < childView.getChildCount(); i++) {
            WrapLayout wlItemList = null;
            // A group's children are either a WrapLayout itself or a nested group LinearLayout
            // holding wl_item_list; other children are skipped.
            if (childView.getChildAt(i) instanceof WrapLayout) {
                wlItemList = (WrapLayout) childView.getChildAt(i);
            } else if (childView.getChildAt(i) instanceof LinearLayout) {
                wlItemList = (WrapLayout) childView.getChildAt(i).findViewById(R.id.wl_item_list);
            }
            if (wlItemList == null) continue;
            for (int j = 0; j < wlItemList.getChildCount(); j++) {
                PmTextView dataView = (PmTextView) wlItemList.getChildAt(j);
                FilterItem dataItem = (FilterItem) dataView.getTag();
                if (dataItem.isDefault()) {
                    selectFilterItem.getSubList().add(dataItem);
                    dataView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                    dataView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white));
                } else {
                    dataView.setBackgroundResource(R.drawable.bg_radius12_white_border2_c3c3c3);
                    dataView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color797979));
                }
            }
        }
    }

    private void loadData() {
        final LinearLayout filterItemView = (LinearLayout) root;
        // Clearing first lets setFilterData be called again without stacking a second tree.
        filterItemView.removeAllViews();

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 一级节点
        LinearLayout childView = (LinearLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.layout_filter_item_sub, null);
        childView.setLayoutParams(layoutParams);
        filterItemView.addView(childView);
        final PmTextView tvItemType = childView.findViewById(R.id.tv_item_type);
        tvItemType.setText(filterItem.getItemName());
        // Only the top title can be hidden; nested group titles are always shown.
        if (isShowTitle) {
            tvItemType.setVisibility(VISIBLE);
        } else {
            tvItemType.setVisibility(GONE);
        }
        final WrapLayout wlSkillItemList = childView.findViewById(R.id.wl_item_list);

        // 监听点击事件
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PmTextView itemView = (PmTextView) v;
                FilterItem dataItem = (FilterItem) v.getTag();
                // A default chip is never toggled off: tapping it clears everything and selects it
                // again.
                if (dataItem.isDefault()) {
                    // 点击默认选项
                    clearSelect();
                    selectFilterItem.getSubList().add(dataItem);
                    itemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                    itemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white));
                } else {
                    // 点击其它选项
                    boolean hasSelect = false;
                    // Entries match when getItemData() values compare equal with ==. The loop
                    // breaks right after remove, so the iterator is not advanced over the changed
                    // list.
                    for (FilterItem item : selectFilterItem.getSubList()) {
                        if (item.getItemData() == dataItem.getItemData()) {
                            selectFilterItem.getSubList().remove(item);
                            hasSelect = true;
                            break;
                        }
                    }
                    if (hasSelect) {
                        itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_c3c3c3);
                        itemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color797979));
                    } else {
                        // In single-select mode the previous pick is cleared before the new one is
                        // added, so at most one stays selected.
                        if (!filterItem.isMulti()) {
                            clearSelect();
                        }
                        itemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                        itemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white));
                        selectFilterItem.getSubList().add(dataItem);
                    }
                    // For example, with a multi filter holding [All], tapping A gives [All, A],
                    // and clearDefault then drops All, giving [A]. Tapping A again gives [], and
                    // clearDefault restores All.
                    clearDefault();
                }
            }
        };

        // Options that are defaults or have no sub list become chips in the top WrapLayout; the
        // rest become a titled group of their own chips.
        for (FilterItem dataItem : filterItem.getSubList()) {
            if (dataItem.isDefault() || !dataItem.isHasList()) {
                // 二级节点
                PmTextView itemView = new PmTextView(mBaseActivity);
                itemView.setHeight(getResources().getDimensionPixelSize(R.dimen.space_px_dp_58));
                itemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0,
                        getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0);
                // setTextSize(float) takes sp units, so the pixel dimension is converted first.
                itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(dataItem.getItemName());
                itemView.setOnClickListener(onClickListener);
                itemView.setClickable(true);
                // The click handler and the scan methods read this tag back, so every chip in a
                // WrapLayout must be a PmTextView tagged with a FilterItem.
                itemView.setTag(dataItem);
                // Initial styling follows the selection list as passed in.
                if (isSelected(dataItem)) {
                    itemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                    itemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white));
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_c3c3c3);
                    itemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color797979));
                }
                wlSkillItemList.addView(itemView);
            } else {
                // 二级节点
                LinearLayout subChildView = (LinearLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.layout_filter_item_sub, null);
                subChildView.setLayoutParams(layoutParams);
                // Groups are appended to the same child that holds the top WrapLayout, so the
                // scans reach them as LinearLayout children.
                childView.addView(subChildView);
                PmTextView tvSubItemType = subChildView.findViewById(R.id.tv_item_type);
                tvSubItemType.setText(dataItem.getItemName());
                tvSubItemType.setVisibility(VISIBLE);
                WrapLayout wlSubItemList = subChildView.findViewById(R.id.wl_item_list);
                // Only one nested level is drawn; sub lists of these entries are not expanded.
                for (FilterItem subDataItem : dataItem.getSubList()) {
                    PmTextView subItemView = new PmTextView(mBaseActivity);
                    subItemView.setHeight(getResources().getDimensionPixelSize(R.dimen.space_px_dp_58));
                    subItemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0,
                            getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0);
                    subItemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                    subItemView.setGravity(Gravity.CENTER);
                    subItemView.setText(subDataItem.getItemName());
                    subItemView.setOnClickListener(onClickListener);
                    subItemView.setClickable(true);
                    subItemView.setTag(subDataItem);
                    if (isSelected(subDataItem)) {
                        subItemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                        subItemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white));
                    } else {
                        subItemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_c3c3c3);
                        subItemView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color797979));
                    }
                    wlSubItemList.addView(subItemView);
                }
            }
        }
    }

    /**
     * Chips are restyled before the list is cleared, because isSelected reads that list.
     */
    private void clearSelect() {
        LinearLayout childView = (LinearLayout) ((LinearLayout) root).getChildAt(0);
        for (int i = 0; i < childView.getChildCount(); i++) {
            WrapLayout wlItemList = null;
            if (childView.getChildAt(i) instanceof WrapLayout) {
                wlItemList = (WrapLayout) childView.getChildAt(i);
            } else if (childView.getChildAt(i) instanceof LinearLayout) {
                wlItemList = (WrapLayout) childView.getChildAt(i).findViewById(R.id.wl_item_list);
            }
            if (wlItemList == null) continue;
            for (int j = 0; j < wlItemList.getChildCount(); j++) {
                PmTextView dataView = (PmTextView) wlItemList.getChildAt(j);
                FilterItem dataItemTemp = (FilterItem) dataView.getTag();
                if (isSelected(dataItemTemp)) {
                    dataView.setBackgroundResource(R.drawable.bg_radius12_white_border2_c3c3c3);
                    dataView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color797979));
                }
            }
        }
        this.selectFilterItem.getSubList().clear();
    }

    private void clearDefault() {
        LinearLayout childView = (LinearLayout) ((LinearLayout) root).getChildAt(0);

        // With more than one pick, defaults are dropped; with none, defaults are restored; with
        // exactly one, nothing changes.
        if (selectFilterItem.getSubList().size() > 1) {
            for (int i = 0; i < childView.getChildCount(); i++) {
                WrapLayout wlItemList = null;
                if (childView.getChildAt(i) instanceof WrapLayout) {
                    wlItemList = (WrapLayout) childView.getChildAt(i);
                } else if (childView.getChildAt(i) instanceof LinearLayout) {
                    wlItemList = (WrapLayout) childView.getChildAt(i).findViewById(R.id.wl_item_list);
                }
                if (wlItemList == null) continue;
                for (int j = 0; j < wlItemList.getChildCount(); j++) {
                    PmTextView dataView = (PmTextView) wlItemList.getChildAt(j);
                    FilterItem dataItem = (FilterItem) dataView.getTag();
                    if (dataItem.isDefault()) {
                        dataView.setBackgroundResource(R.drawable.bg_radius12_white_border2_c3c3c3);
                        dataView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.color797979));
                        selectFilterItem.getSubList().remove(dataItem);
                    }
                }
            }
        } else if (selectFilterItem.getSubList().size() == 0) {
            for (int i = 0; i < childView.getChildCount(); i++) {
                WrapLayout wlItemList = null;
                if (childView.getChildAt(i) instanceof WrapLayout) {
                    wlItemList = (WrapLayout) childView.getChildAt(i);
                } else if (childView.getChildAt(i) instanceof LinearLayout) {
                    wlItemList = (WrapLayout) childView.getChildAt(i).findViewById(R.id.wl_item_list);
                }
                if (wlItemList == null) continue;
                for (int j = 0; j < wlItemList.getChildCount(); j++) {
                    PmTextView dataView = (PmTextView) wlItemList.getChildAt(j);
                    FilterItem dataItem = (FilterItem) dataView.getTag();
                    if (dataItem.isDefault()) {
                        dataView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                        dataView.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.white));
                        selectFilterItem.getSubList().add(dataItem);
                        // This break exits only the inner loop, so the first default chip in each
                        // WrapLayout is selected, not just the first overall.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Linear scan of the selection, matching with == on getItemData() as the click handler does.
     */
    private boolean isSelected(FilterItem filterItem) {
        boolean selected = false;
        for (FilterItem selectedItem : this.selectFilterItem.getSubList()) {
            if (selectedItem.getItemData() == filterItem.getItemData()) {
                selected = true;
                break;
            }
        }
        return selected;
    }
}
