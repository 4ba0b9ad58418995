/*
 * Shows the skill tags for one position as tappable labels and returns the tags the user picks, up
 * to a limit, to the launching activity. The launcher passes the position id and the limit as
 * extras, which initParms stores in static fields. initData shows a loader, fetches the tags on a
 * worker thread and posts back to the main thread through handler to build one view per tag. A
 * shared click listener toggles each tag in and out of selectedList. The confirm button is shown
 * only when more than one tag may be chosen; it checks that selectedList is non-empty and returns
 * it as a JSON array string.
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
import com.pm.product.zp.model.BaseSkill;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：选取技能标签
 * <p/>
 */
public class SelectSkillActivity extends AppBaseActivity {

    /**
     * Static reference read through getInstance(); the tag click listener uses it as the context
     * for colour lookups.
     */
    private static SelectSkillActivity instance;

    private static String TOTAL_COUNT = "totalCount";

    /**
     * Static, as is positionId, so the values outlive a single screen; a launch in the same
     * process whose bundle lacks a key reuses the previous value, or 0 on first use.
     */
    private static int totalCount = 0;

    private static String POSITION_ID = "positionId";

    private static long positionId = 0;

    private PmTextView tvTitle;//标题

    private PmTextView tvRightBtn;//右侧按钮

    private PmTextView tvSelectTips;//提示文案

    private WrapLayout wlSkillItemList;

    /**
     * Tags chosen so far, in tap order; confirming serialises exactly this list.
     */
    private List<BaseSkill> selectedList = new ArrayList<>();

    private Handler handler = null;

    public static SelectSkillActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            // Cleared only when it still points at this object, so destroying an older screen
            // keeps a newer screen's reference.
            instance = null;
        }
    }

    /**
     * 启动当前Activity
     *
     * @param baseActivity
     * @param requestCode
     * @param positionId   职位ID，用于读取技能标签
     * @param selectCount  最多可选择的标签个数
     */
    public static void startActivity(Activity baseActivity, int requestCode, long positionId, int selectCount) {
        Intent intent = new Intent(baseActivity, SelectSkillActivity.class);
        intent.putExtra(TOTAL_COUNT, selectCount);
        intent.putExtra(POSITION_ID, positionId);
        // The extras use the same keys that initParms reads back.
        baseActivity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if (parms != null) {
            if (parms.containsKey(TOTAL_COUNT)) {
                totalCount = parms.getInt(TOTAL_COUNT);
            }
            if (parms.containsKey(POSITION_ID)) {
                positionId = parms.getLong(POSITION_ID);
            }
        }
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_skill;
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
        tvTitle.setText("技能标签");
        tvRightBtn = (PmTextView) findViewById(R.id.tv_right_btn);
        tvRightBtn.setText("确认");
        tvSelectTips = (PmTextView) findViewById(R.id.tv_select_tips);
        wlSkillItemList = (WrapLayout) findViewById(R.id.wl_skill_item_list);
        // With a limit of 0 or 1, the confirm button and the limit hint are both hidden.
        if (totalCount > 1) {
            tvRightBtn.setVisibility(View.VISIBLE);
            tvSelectTips.setText("请选择技能标签，最多" + totalCount + "个");
            tvSelectTips.setVisibility(View.VISIBLE);
        } else {
            tvRightBtn.setVisibility(View.GONE);
            tvSelectTips.setVisibility(View.GONE);
        }
    }

    /**
     * 读取技能标签列表
     */
    private void initData() {
        // The loader stays up until the posted runnable has built the tags or the failure runnable
        // runs.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetched off the main thread; every view change is posted through handler,
                    // which initView(View) creates before calling initData, so that order must
                    // hold.
                    final List<BaseSkill> dataList = BaseDataUtil.getSkillList(positionId);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            wlSkillItemList.removeAllViews();
                            View.OnClickListener clickItem = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PmTextView itemView = (PmTextView) view;
                                    BaseSkill itemData = (BaseSkill) view.getTag();
                                    boolean hasSelect = false;
                                    // Finds the tapped tag by id; the break right after remove
                                    // matters, since continuing a for-each over an ArrayList that
                                    // was just modified throws ConcurrentModificationException.
                                    for (BaseSkill item : selectedList) {
                                        if (item.getId() == itemData.getId()) {
                                            selectedList.remove(item);
                                            hasSelect = true;
                                            break;
                                        }
                                    }
                                    // A found tag was just deselected, so it returns to the grey
                                    // bordered look.
                                    if (hasSelect) {
                                        itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_dcdcdc);
                                        itemView.setTextColor(ContextCompat.getColor(SelectSkillActivity.getInstance(), R.color.color808080));
                                    } else {
                                        // A new tag is added only while below the limit, e.g. with
                                        // totalCount 3 and three already chosen, a fourth tap
                                        // shows a tip and changes nothing.
                                        if (selectedList.size() < totalCount) {
                                            itemView.setBackgroundResource(R.drawable.bg_radius12_1dcb93);
                                            itemView.setTextColor(ContextCompat.getColor(SelectSkillActivity.getInstance(), R.color.white));
                                            selectedList.add(itemData);
                                        } else {
                                            AppUtils.showTips("最多只能选择" + totalCount + "个技能标签");
                                        }
                                    }
                                }
                            };
                            for (BaseSkill item : dataList) {
                                try {
                                    // Each tag is built in code with a fixed height, side padding
                                    // and centred text, and starts in the unselected style.
                                    PmTextView itemView = new PmTextView(SelectSkillActivity.this);
                                    itemView.setHeight(getResources().getDimensionPixelSize(R.dimen.space_px_dp_74));
                                    itemView.setPadding(getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0, getResources().getDimensionPixelSize(R.dimen.space_px_dp_30), 0);
                                    // setTextSize(float) reads its argument as sp, so the pixel
                                    // dimension goes through px2sp first.
                                    itemView.setTextSize(DensityUtils.px2sp(getResources().getDimension(R.dimen.space_px_sp_28)));
                                    itemView.setGravity(Gravity.CENTER);
                                    itemView.setText(item.getName());
                                    itemView.setOnClickListener(clickItem);
                                    itemView.setClickable(true);
                                    // The tag object lets the shared listener recover the
                                    // BaseSkill behind the tapped view.
                                    itemView.setTag(item);
                                    itemView.setBackgroundResource(R.drawable.bg_radius12_white_border2_dcdcdc);
                                    itemView.setTextColor(ContextCompat.getColor(SelectSkillActivity.this, R.color.color808080));
                                    wlSkillItemList.addView(itemView);
                                } catch (Exception e) {

                                }
                            }
                            hideLoading();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path also posts to the main thread, to hide the loader and show
                    // a tip.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            AppUtils.showTips("技能标签加载失败");
                        }
                    });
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
                // Only a non-empty selection passes checkData; the tags then go back as a fastjson
                // array string under RESPONSE_DATA.
                if (checkData()) {
                    Intent intent = new Intent();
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
        // Only emptiness is checked here; the upper bound is enforced when a tag is tapped.
        if (selectedList.size() == 0) {
            AppUtils.showTips("至少选择一个技能标签");
            checkResult = false;
        }
        return checkResult;
    }
}
