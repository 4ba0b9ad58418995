/*
 * Lets the user pick industries from locally stored base data, in single or multi mode depending
 * on the count given by the caller. initParms reads the count and any preselected list, and
 * initView uses them to show or hide the confirm button and the selected-chip area. initData loads
 * the industry tree on a background thread and posts the build of the grouped, tappable items to
 * the main-thread Handler. In multi mode, tapping an item greys it out and adds it to selectedList
 * and the chip area; tapping a chip undoes both, and confirm returns selectedList as a JSON
 * string. In single mode, the first tap returns that BaseIndustry at once.
 */
package com.pm.product.zp.ui.common;

import am.widget.wraplayout.WrapLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.model.BaseIndustry;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择行业
 */
public class SelectIndustryActivity extends AppBaseActivity {
    private static SelectIndustryActivity instance;

    public static SelectIndustryActivity getInstance() {
        return instance;
    }

    /**
     * Intent extra key for the maximum number of selections.
     */
    private static String TOTAL_COUNT = "totalCount";
    /**
     * Static, so it keeps the value from an earlier launch when an Intent lacks the extra. A value
     * above 1 means multi mode, exactly 1 means single mode, and 0 or less lets nothing be picked,
     * because the click check 0 < 0 fails.
     */
    private static int totalCount = 0;

    private static String SELECTED_LIST = "selectedList";
    /**
     * Holds the chosen industries. Each chip in wlSelectItemList is tagged with the same object,
     * so its size always matches the chip count.
     */
    private List<BaseIndustry> selectedList = new ArrayList<>();

    public static void startActivity(Activity baseActivity, int requestCode, int selectCount) {
        Intent intent = new Intent(baseActivity, SelectIndustryActivity.class);
        intent.putExtra(TOTAL_COUNT, selectCount);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Multi-mode launcher that also passes the already chosen industries, so they appear as chips
     * and greyed items.
     */
    public static void startActivity(Activity baseActivity, int requestCode, int selectCount,ArrayList<BaseIndustry> selectedList) {
        Intent intent = new Intent(baseActivity, SelectIndustryActivity.class);
        intent.putExtra(TOTAL_COUNT, selectCount);
        intent.putExtra(SELECTED_LIST, selectedList);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private Handler handler = null;

    private PmTextView tvTitle;
    private PmTextView tvRightBtn;
    private RelativeLayout rlSelectedIndustry;
    private PmTextView tvSelectCount;
    private PmTextView tvTotalCount;
    private PmTextView tvNoSelectTips;
    private WrapLayout wlSelectItemList;

    private LinearLayout llIndustryList;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null) {
            if (parms.containsKey(TOTAL_COUNT)) {
                totalCount = parms.getInt(TOTAL_COUNT);
            }
            if (parms.containsKey(SELECTED_LIST)) {
                // Replaces the default empty list with the caller's list, read back as a
                // Serializable.
                selectedList = (ArrayList<BaseIndustry>) parms.getSerializable(SELECTED_LIST);
            }
        }
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_industry;
    }

    @Override
    public void initView(View view) {
        instance = this;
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
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择行业");

        tvRightBtn = (PmTextView) findViewById(R.id.tv_right_btn);
        tvRightBtn.setText("确认");

        rlSelectedIndustry = (RelativeLayout) findViewById(R.id.rl_selected_industry);
        tvSelectCount = (PmTextView) findViewById(R.id.tv_select_count);
        tvTotalCount = (PmTextView) findViewById(R.id.tv_total_count);
        tvNoSelectTips = (PmTextView) findViewById(R.id.tv_no_select_tips);
        wlSelectItemList = (WrapLayout) findViewById(R.id.wl_select_item_list);

        // The confirm button and the chip area are shown only in multi mode; in single mode a tap
        // finishes the screen instead.
        if (totalCount > 1) {
            tvRightBtn.setVisibility(View.VISIBLE);
            rlSelectedIndustry.setVisibility(View.VISIBLE);
            tvNoSelectTips.setText("请选择行业，最多" + totalCount + "个");
            tvTotalCount.setText(String.valueOf(totalCount));
        } else {
            tvRightBtn.setVisibility(View.GONE);
            rlSelectedIndustry.setVisibility(View.GONE);
        }

        llIndustryList = (LinearLayout) findViewById(R.id.ll_industry_list);
    }

    private void initData() {
        showLoading();
        // Reading base data happens off the main thread. The views are built inside handler.post,
        // because they may only be touched on the main thread that created the Handler.
        new Thread(new Runnable() {
            public void run() {
                try {
                    final List<BaseIndustry> dataList = BaseDataUtil.getIndustryList();
                    handler.post(new Runnable() {
                        public void run() {
                            llIndustryList.removeAllViews();
                            //点击选择的项目
                            View.OnClickListener clickItem = new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The limit is checked against the chip count. With totalCount
                                    // 3 and three chips, further taps do nothing until a chip is
                                    // removed.
                                    if (wlSelectItemList.getChildCount() < totalCount) {
                                        PmTextView itemView = (PmTextView) v;
                                        // Greying out and disabling the item stops it from being
                                        // added twice.
                                        itemView.setClickable(false);
                                        itemView.setBackgroundResource(R.drawable.bg_radius12_efefef);
                                        itemView.setTextColor(ContextCompat.getColor(SelectIndustryActivity.getInstance(), R.color.colorAAAAAA));

                                        BaseIndustry itemData = (BaseIndustry) v.getTag();
                                        addSelectItem(itemData);
                                    }
                                }
                            };

                            // Each top-level industry becomes a titled group, and its sub-list
                            // becomes tappable items; only sub-items can be selected.
                            for (BaseIndustry mainItem : dataList) {
                                try {
                                    View mainView = getLayoutInflater().inflate(R.layout.activity_select_industry_main, null);
                                    PmTextView tvTitleView = (PmTextView) mainView.findViewById(R.id.tv_industry_title);
                                    tvTitleView.setText(mainItem.getName());

                                    WrapLayout wlItemList = (WrapLayout) mainView.findViewById(R.id.wl_industry_item_list);
                                    wlItemList.removeAllViews();

                                    for (BaseIndustry industryItem : mainItem.getSubList()) {
                                        PmTextView itemView = new PmTextView(getInstance());
                                        itemView.setHeight(getResources().getDimensionPixelSize(R.dimen.space_px_dp_64));
                                        itemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0, getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0);
                                        // setTextSize expects sp, so the pixel dimension is
                                        // converted first.
                                        itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_24)));
                                        itemView.setGravity(Gravity.CENTER);
                                        itemView.setText(industryItem.getName());

                                        itemView.setTag(industryItem);

                                        itemView.setOnClickListener(clickItem);

                                        // Items already in selectedList (matched by id) start
                                        // greyed out and not clickable.
                                        if (isSelected(industryItem)) {
                                            itemView.setClickable(false);
                                            itemView.setBackgroundResource(R.drawable.bg_radius12_efefef);
                                            itemView.setTextColor(ContextCompat.getColor(SelectIndustryActivity.getInstance(), R.color.colorAAAAAA));
                                        } else {
                                            itemView.setClickable(true);
                                            itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_dcdcdc);
                                            itemView.setTextColor(ContextCompat.getColor(SelectIndustryActivity.getInstance(), R.color.color333333));
                                        }

                                        wlItemList.addView(itemView);
                                    }

                                    llIndustryList.addView(mainView);
                                } catch (Exception e) {
                                }

                            }
                            hideLoading();
                        }
                    });
                } catch (Exception ex) {
                    // When loading fails, the trace is printed and the spinner hidden, and the
                    // list stays empty.
                    ex.printStackTrace();
                    hideLoading();
                }
            }
        }).start();

        // The preselected chips are added on the main thread right after the load starts, without
        // waiting for the list.
        if (totalCount > 1) {
            tvNoSelectTips.setVisibility(selectedList.isEmpty() ? View.VISIBLE : View.GONE);
            wlSelectItemList.setVisibility(selectedList.isEmpty() ? View.GONE : View.VISIBLE);
            tvSelectCount.setText(String.valueOf(selectedList.size()));
            for (BaseIndustry industry : selectedList) {
                addSelectItemView(industry);
            }
        }
    }

    /**
     * Linear scan that matches by id rather than by object, so preselected items passed in from
     * the caller still match freshly loaded ones.
     */
    private boolean isSelected(BaseIndustry industry) {
        boolean checkResult = false;

        for (BaseIndustry baseIndustry : selectedList) {
            if (baseIndustry.getId() == industry.getId()) {
                checkResult = true;
                break;
            }
        }

        return checkResult;
    }

    /**
     * Shared by all chips. It removes the chip's industry, then re-enables the first list item
     * with the same id and stops after that match.
     */
    private View.OnClickListener selectItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BaseIndustry itemData = (BaseIndustry) v.getTag();
            // The chip's tag is the same object stored in selectedList, so remove finds that
            // entry.
            selectedList.remove(itemData);
            wlSelectItemList.removeView(v);

            tvSelectCount.setText(String.valueOf(selectedList.size()));

            boolean hasData = false;
            for (int i = 0; i < llIndustryList.getChildCount(); i++) {
                WrapLayout wlItemList = (WrapLayout) llIndustryList.getChildAt(i).findViewById(R.id.wl_industry_item_list);
                for (int j = 0; j < wlItemList.getChildCount(); j++) {
                    PmTextView itemView = (PmTextView) wlItemList.getChildAt(j);
                    BaseIndustry itemDataInView = (BaseIndustry) itemView.getTag();

                    if (itemData.getId() == itemDataInView.getId()){
                        itemView.setClickable(true);
                        itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_dcdcdc);
                        itemView.setTextColor(ContextCompat.getColor(SelectIndustryActivity.getInstance(), R.color.color333333));

                        hasData=true;
                        break;
                    }
                }

                if (hasData){
                    break;
                }
            }

            // Swaps back to the "nothing selected" tip when the last chip is removed.
            if (selectedList.size() > 0) {
                tvNoSelectTips.setVisibility(View.GONE);
                wlSelectItemList.setVisibility(View.VISIBLE);
            } else {
                tvNoSelectTips.setVisibility(View.VISIBLE);
                wlSelectItemList.setVisibility(View.GONE);
            }
        }
    };

    private void initEvent() {
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    Intent intent = new Intent();
                    // Multi mode returns the selection as a fastjson string; single mode, in
                    // addSelectItem, returns the BaseIndustry object itself.
                    intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(selectedList));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void addSelectItem(BaseIndustry dataItem) {
        // In single mode the first tap ends the screen with that item, and selectedList is never
        // used.
        if (totalCount == 1) {
            Intent intent = new Intent();
            intent.putExtra(BaseConstant.RESPONSE_DATA, dataItem);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            selectedList.add(dataItem);

            tvSelectCount.setText(String.valueOf(selectedList.size()));
            tvNoSelectTips.setVisibility(View.GONE);
            wlSelectItemList.setVisibility(View.VISIBLE);

            addSelectItemView(dataItem);

        }
    }

    private void addSelectItemView(BaseIndustry dataItem) {
        // Chips use content width and a fixed height taken from the dimension resource.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelOffset(R.dimen.space_px_dp_64));

        PmTextView itemView = (PmTextView) getLayoutInflater().inflate(R.layout.activity_select_industry_selected_item, null);
        itemView.setText(dataItem.getName());
        itemView.setOnClickListener(selectItemClickListener);
        itemView.setTag(dataItem);
        itemView.setLayoutParams(layoutParams);

        wlSelectItemList.addView(itemView);
    }

    private boolean checkData() {
        boolean checkResult = true;
        // Confirming with no chips only shows a tip and keeps the screen open.
        if (selectedList.size() == 0) {
            AppUtils.showTips("至少选择一个行业");
            checkResult = false;
        }

        return checkResult;
    }
}
