/*
 * Shows the team highlight options as tappable labels, pre-marks the ones whose ids the caller
 * passed, and returns the user's picks, up to a limit, to the launching activity. initParms reads
 * the limit and the id string into instance fields. initData fetches the options on a worker
 * thread and posts back through handler to build one view per option, adding the pre-marked ones
 * to selectedList. A shared click listener toggles options in selectedList. The confirm button is
 * shown only when more than one option may be chosen; if the list is not empty, it returns that
 * list as a JSON array string.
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

import com.alibaba.fastjson.JSONArray;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.DensityUtils;
import com.pm.product.zp.model.BaseTeamHighlight;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：选取团队亮点
 * <p/>
 */
public class SelectTeamHighlightActivity extends AppBaseActivity {

    /**
     * Static reference read through getInstance(); the option click listener uses it as the
     * context for colour lookups.
     */
    private static SelectTeamHighlightActivity instance;

    private static String TOTAL_COUNT = "totalCount";

    /**
     * The values these keys carry are kept in instance fields, so each new screen starts from 0
     * and an empty id string unless the extras say otherwise.
     */
    private static String SELECT_IDS = "selectIds";

    /**
     * 最多可选择的个数
     */
    private int totalCount = 0;

    /**
     * 已选择的ID
     */
    private String selectIds = "";

    private PmTextView tvTitle;//标题

    private PmTextView tvRightBtn;//右侧按钮

    private PmTextView tvSelectTips;//提示文案

    private WrapLayout wlTeamHighlightItemList;

    /**
     * Pre-marked options are added in list order while the views are built, and taps then add or
     * remove entries; confirming serialises this list.
     */
    private List<BaseTeamHighlight> selectedList = new ArrayList<>();

    private Handler handler = null;

    public static SelectTeamHighlightActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this object, so destroying an older screen keeps a
        // newer screen's reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 启动当前Activity
     *
     * @param baseActivity
     * @param requestCode
     * @param selectCount  最多可选择的个数
     * @param selectIds    已选择的ID，格式为"<id>"
     */
    public static void startActivity(Activity baseActivity, int requestCode, int selectCount, String selectIds) {
        Intent intent = new Intent(baseActivity, SelectTeamHighlightActivity.class);
        intent.putExtra(TOTAL_COUNT, selectCount);
        // selectIds is matched per option as the substring '<id>', so several ids are simply
        // concatenated, e.g. '<3><7>'.
        intent.putExtra(SELECT_IDS, selectIds);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // A null bundle or a missing key keeps the defaults 0 and the empty string.
        if (parms != null) {
            if (parms.containsKey(TOTAL_COUNT)) {
                totalCount = parms.getInt(TOTAL_COUNT);
            }
            if (parms.containsKey(SELECT_IDS)) {
                selectIds = parms.getString(SELECT_IDS);
            }
        }
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_team_highlight;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("团队亮点");
        tvRightBtn = (PmTextView) findViewById(R.id.tv_right_btn);
        tvRightBtn.setText("确认");
        tvSelectTips = (PmTextView) findViewById(R.id.tv_select_tips);
        wlTeamHighlightItemList = (WrapLayout) findViewById(R.id.wl_team_highlight_item_list);
        // With a limit of 0 or 1, the confirm button and the limit hint are both hidden.
        if (totalCount > 1) {
            tvRightBtn.setVisibility(View.VISIBLE);
            tvSelectTips.setText("请选择团队亮点，最多" + totalCount + "个");
            tvSelectTips.setVisibility(View.VISIBLE);
        } else {
            tvRightBtn.setVisibility(View.GONE);
            tvSelectTips.setVisibility(View.GONE);
        }
    }

    /**
     * 读取团队亮点列表
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetched off the main thread; all view work is posted through handler, which
                    // initView(View) creates before calling initData.
                    final List<BaseTeamHighlight> dataList = BaseDataUtil.getTeamHighlightList();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wlTeamHighlightItemList.removeAllViews();
                            View.OnClickListener clickItem = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PmTextView itemView = (PmTextView) view;
                                    BaseTeamHighlight itemData = (BaseTeamHighlight) view.getTag();
                                    boolean hasSelect = false;
                                    for (BaseTeamHighlight item : selectedList) {
                                        // Finds the tapped option by id; the break right after
                                        // remove matters, since continuing a for-each over an
                                        // ArrayList that was just modified throws
                                        // ConcurrentModificationException.
                                        if (item.getId() == itemData.getId()) {
                                            selectedList.remove(item);
                                            hasSelect = true;
                                            break;
                                        }
                                    }
                                    // A found option was just deselected, so it returns to the
                                    // grey bordered look.
                                    if (hasSelect) {
                                        itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_dcdcdc);
                                        itemView.setTextColor(ContextCompat.getColor(SelectTeamHighlightActivity.getInstance(), R.color.color808080));
                                    } else {
                                        // A new option is added only while below the limit, e.g.
                                        // with totalCount 2 and two already chosen, a third tap
                                        // shows a tip and changes nothing.
                                        if (selectedList.size() < totalCount) {
                                            itemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                                            itemView.setTextColor(ContextCompat.getColor(SelectTeamHighlightActivity.getInstance(), R.color.white));
                                            selectedList.add(itemData);
                                        } else {
                                            AppUtils.showTips("最多只能选择" + totalCount + "个团队亮点");
                                        }
                                    }
                                }
                            };
                            for (BaseTeamHighlight item : dataList) {
                                try {
                                    // Each option is built in code with a fixed height, side
                                    // padding and centred text; setTextSize(float) reads sp, hence
                                    // the px2sp conversion.
                                    PmTextView itemView = new PmTextView(SelectTeamHighlightActivity.this);
                                    itemView.setHeight(getResources().getDimensionPixelSize(R.dimen.space_px_dp_74));
                                    itemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0, getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0);
                                    itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                                    itemView.setGravity(Gravity.CENTER);
                                    itemView.setText(item.getName());
                                    itemView.setOnClickListener(clickItem);
                                    itemView.setClickable(true);
                                    // The tag object lets the shared listener recover the
                                    // BaseTeamHighlight behind the tapped view.
                                    itemView.setTag(item);
                                    // The brackets make the match exact per id: with selectIds
                                    // '<13><7>', ids 13 and 7 start selected while id 3 does not,
                                    // since '<3>' is not a substring.
                                    if (selectIds.contains("<" + item.getId() + ">")) {
                                        // Matched options join selectedList as they are built, so
                                        // confirming without any tap returns the pre-marked set.
                                        selectedList.add(item);
                                        itemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                                        itemView.setTextColor(ContextCompat.getColor(SelectTeamHighlightActivity.this, R.color.white));
                                    } else {
                                        itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_dcdcdc);
                                        itemView.setTextColor(ContextCompat.getColor(SelectTeamHighlightActivity.this, R.color.color808080));
                                    }
                                    wlTeamHighlightItemList.addView(itemView);
                                } catch (Exception e) {

                                }
                            }
                            // Runs after the loop over all options, even if building individual
                            // views failed.
                            hideLoading();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        }).start();
    }

    /**
     * 设置监听事件
     */
    private void initEvent() {
        tvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkData()) {
                    Intent intent = new Intent();
                    // Only a non-empty selection passes checkData; the options then go back as a
                    // fastjson array string under RESPONSE_DATA.
                    intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(selectedList));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 校验数据
     *
     * @return
     */
    private boolean checkData() {
        boolean checkResult = true;
        // Only emptiness is checked here; the upper bound is enforced when an option is tapped.
        if (selectedList.size() == 0) {
            AppUtils.showTips("至少选择一个团队亮点");
            checkResult = false;
        }
        return checkResult;
    }
}
