/*
 * Lets the user pick a job position from a three-level tree, or by keyword search over the tree's
 * leaves, and returns the choice to the caller. initView(View) first sets the static instance and
 * the Handler. It then builds the four lists, starts the background load and wires the search box,
 * in that order. Tapping a level-1 item fills level 2 and opens the drawer that holds levels 2 and
 * 3, and tapping a level-2 item refills level 3. A level-3 or search-result tap ends in
 * selectPosition(). The tree lists and the search both read allPositionList, which the load thread
 * replaces and then hands to level 1 on the main thread.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BasePosition;
import com.pm.product.zp.ui.common.adapter.PositionLevel1ListAdapter;
import com.pm.product.zp.ui.common.adapter.PositionLevel2ListAdapter;
import com.pm.product.zp.ui.common.adapter.PositionLevel3ListAdapter;
import com.pm.product.zp.ui.common.adapter.PositionSearchResultListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位界面
 */
public class SelectPositionActivity extends AppBaseActivity {

    /**
     * Set in initView(View) and cleared in onDestroy(), so it refers to the most recently created
     * screen. It is used as the Activity for closing the keyboard.
     */
    private static SelectPositionActivity instance = null;

    /**
     * Returns the static reference set in initView(View); it is null before any screen is built
     * and after that screen's onDestroy().
     */
    public static SelectPositionActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the reference only while it still points at this screen, so destroying an older
        // screen does not drop a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Opens the screen for a result: the caller's result callback for requestCode receives
     * RESULT_OK with the chosen BasePosition under BaseConstant.RESPONSE_DATA; leaving by back
     * sets no result in this class.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectPositionActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private PmClearEditText cetKeyWord;//搜索输入框
    private DrawerLayout dlLayout;//主容器布局
    private LinearLayout llSubList;//声明子级列表容器布局
    private SuperRecyclerView rlLevel1;//第一级列表
    private SuperRecyclerView rlLevel2;//第二级列表
    private SuperRecyclerView rlLevel3;//第三级列表
    private SuperRecyclerView rlSearchResult;//搜索结果列表

    private PositionLevel1ListAdapter<BasePosition> level1DataAdapter;
    private PositionLevel2ListAdapter<BasePosition> level2DataAdapter;
    private PositionLevel3ListAdapter<BasePosition> level3DataAdapter;
    private PositionSearchResultListAdapter<BasePosition> searchResultDataAdapter;//搜索结果列表适配器

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_position;
    }

    @Override
    public void initView(View view) {
        // The Handler is created here on the main thread before initData() starts its worker,
        // because the worker posts its results through it. initView() must also run before
        // initData() and initEvent(), which use the adapters and views it assigns.
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);
        cetKeyWord.setHint("输入职位类型名称");

        dlLayout = (DrawerLayout) findViewById(R.id.dl_layout);
        llSubList = (LinearLayout) findViewById(R.id.ll_sub_list);

        rlLevel1 = (SuperRecyclerView) findViewById(R.id.rl_level_1);
        rlLevel1.setLayoutManager(new LinearLayoutManager(this));
        rlLevel1.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        level1DataAdapter = new PositionLevel1ListAdapter<>(this);
        level1DataAdapter.setOnItemEventListener(new PositionLevel1ListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BasePosition dataItem) {
                // A null sublist leaves levels 2 and 3 showing their previous data, though the
                // drawer still opens. Otherwise level 3 is reset to the first level-2 entry's
                // children, or to a new empty BasePosition when level 2 is empty, so level 3
                // follows the new level-2 list.
                if (dataItem.getSubList() != null) {
                    level2DataAdapter.setData(dataItem.getSubList());
                    if (dataItem.getSubList().size() > 0) {
                        resetLastSubList(dataItem.getSubList().get(0));
                    } else {
                        resetLastSubList(new BasePosition());
                    }
                }
                dlLayout.openDrawer(llSubList);
            }
        });
        rlLevel1.setAdapter(level1DataAdapter);

        rlLevel2 = (SuperRecyclerView) findViewById(R.id.rl_level_2);
        rlLevel2.setLayoutManager(new LinearLayoutManager(this));
        rlLevel2.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        level2DataAdapter = new PositionLevel2ListAdapter<BasePosition>(this);
        level2DataAdapter.setOnItemEventListener(new PositionLevel2ListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BasePosition dataItem) {
                resetLastSubList(dataItem);
            }
        });
        rlLevel2.setAdapter(level2DataAdapter);

        rlLevel3 = (SuperRecyclerView) findViewById(R.id.rl_level_3);
        rlLevel3.setLayoutManager(new LinearLayoutManager(this));
        rlLevel3.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        level3DataAdapter = new PositionLevel3ListAdapter<BasePosition>(this);
        level3DataAdapter.setOnItemEventListener(new PositionLevel3ListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BasePosition dataItem) {
                // Links the tapped item to the item the level-2 adapter reports as selected, and
                // that item to the level-1 adapter's selected item, so the returned position
                // carries its parent chain up to the top level.
                BasePosition positionLevel1 = level1DataAdapter.getSelectBasePosition();
                BasePosition positionLevel2 = level2DataAdapter.getSelectBasePosition();
                positionLevel2.setParentData(positionLevel1);
                dataItem.setParentData(positionLevel2);
                selectPosition(dataItem);
            }
        });
        rlLevel3.setAdapter(level3DataAdapter);

        rlSearchResult = (SuperRecyclerView) findViewById(R.id.rl_search_result);
        rlSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rlSearchResult.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        searchResultDataAdapter = new PositionSearchResultListAdapter<>(this);
        searchResultDataAdapter.setOnItemEventListener(new PositionSearchResultListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BasePosition dataItem) {
                // Search results already carry their parent chain, set while getSearchResult()
                // walked the tree.
                selectPosition(dataItem);
            }
        });
        rlSearchResult.setAdapter(searchResultDataAdapter);
    }

    /**
     * 事件初始化，设置监听
     */
    private void initEvent() {
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed (true); other actions return
                // false so default handling runs. A blank query only shows a tip and keeps the
                // previous key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else {
                        searchKey = searchWord;
                        KeyBoardUtils.closeKeyBord(cetKeyWord, SelectPositionActivity.getInstance());
                        doSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // With one character, no search runs and the previous results stay on screen.
                // With no text, the result list is hidden.
                if (textValue.trim().length() > 1) {
                    searchKey = textValue.trim();
                    doSearch();
                } else if (textValue.trim().length() == 0) {
                    rlSearchResult.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The loader thread posts to this main-thread Handler, so adapter updates and loading-state
     * changes happen on the main thread.
     */
    private Handler handler = null;
    /**
     * Current query, set by the search action or the text-change listener and read by doSearch()
     * and getSearchResult().
     */
    private String searchKey = "";
    /**
     * Top-level positions; empty until the loader replaces it, so a search before loading finishes
     * finds nothing.
     */
    private List<BasePosition> allPositionList = new ArrayList<>();
    /**
     * 初始化数据
     */
    private void initData() {
        // Loads the tree off the main thread; both the success path and the exception path post
        // hideLoading(), so the indicator closes whether the load returns or throws.
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    allPositionList = BaseDataUtil.getPositionList();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            level1DataAdapter.setData(allPositionList);
                            hideLoading();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            AppUtils.showTips("职位数据加载失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 重置第3级列表
     *
     * @param positionData 第2级列表中对应的item
     */
    private void resetLastSubList(BasePosition positionData) {
        // Level 3 takes whatever sublist the given item has, so a level-2 item without children
        // gives level 3 that item's null or empty list.
        level3DataAdapter.setData(positionData.getSubList());
    }

    /**
     * 执行搜索
     */
    private void doSearch() {
        // Collects matching leaves under every top-level item; the top-level items themselves are
        // never tested against the key.
        List<BasePosition> searchResult = new ArrayList<>();
        for (BasePosition position : allPositionList) {
            searchResult.addAll(getSearchResult(position));
        }
        searchResultDataAdapter.setData(searchResult, searchKey);
        // Clearing the search text hides the result list again.
        rlSearchResult.setVisibility(View.VISIBLE);
    }

    /**
     * 根据搜索条件获取搜索结果
     */
    private List<BasePosition> getSearchResult(BasePosition parentPosition) {
        // Walks the tree depth-first. Each visited child gets parentPosition as its parent, so a
        // returned leaf knows its ancestors. Only leaves, meaning items with a null or empty
        // sublist, are matched, by substring. Example: top item A holds B, B holds C named
        // 'Java开发', and the key is 'Java'; C is returned with parent B, and B has parent A.
        List<BasePosition> searchResult = new ArrayList<>();
        if (parentPosition.getSubList() == null) {
            return searchResult;
        }
        for (BasePosition position : parentPosition.getSubList()) {
            position.setParentData(parentPosition);
            if (position.getSubList() != null && position.getSubList().size() > 0) {
                searchResult.addAll(getSearchResult(position));
            } else {
                if (position.getName().contains(searchKey)) {
                    searchResult.add(position);
                }
            }
        }
        return searchResult;
    }

    /**
     * 选中某条职位
     * 选中后返回结果并关闭界面
     *
     * @param positionData 对应的职位数据
     */
    private void selectPosition(BasePosition positionData) {
        // Puts the position into the result Intent under BaseConstant.RESPONSE_DATA with
        // RESULT_OK, then closes the screen so the caller's result callback runs.
        Intent intent = new Intent();
        intent.putExtra(BaseConstant.RESPONSE_DATA, positionData);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
