/*
 * Lets the user pick a specialty by searching the bottom-level entries of a specialty tree, or
 * confirm the free text typed in the box, and returns a BaseProfession to the caller.
 * initView(View) sets the static instance and the Handler, binds the views, starts a thread that
 * flattens the tree into allProfessionList, and then wires the listeners. Searches run on the main
 * thread and lock the same list that the loader fills while holding that lock. A search therefore
 * waits for a running load instead of reading a half-filled list. Results are rebuilt as inflated
 * rows with the key highlighted, and tapping a row returns its item.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.BaseProfession;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择专业界面
 */
public class SelectProfessionActivity extends AppBaseActivity {

    /**
     * Static reference to the latest screen, set in initView(View) and cleared in onDestroy(); it
     * is passed as the Activity when closing the keyboard.
     */
    private static SelectProfessionActivity instance = null;

    public static SelectProfessionActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Started for a result; the caller gets RESULT_OK and a BaseProfession under
     * BaseConstant.RESPONSE_DATA.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectProfessionActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private PmTextView tvTitle;
    private ImageView ivRightBtn;
    private PmClearEditText cetKeyWord;//搜索输入框
    private LinearLayout llSearchResult;//搜索结果容器
    private PmTextView tvWordsCount;//输入文字个数显示

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_profession;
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
     * 控件初始化
     */
    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("专业");
        ivRightBtn = (ImageView) findViewById(R.id.iv_right_btn);
        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);
        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
        tvWordsCount = (PmTextView) findViewById(R.id.tv_words_count);
    }

    private Handler handler = null;
    private String searchKey = "";
    /**
     * Flat list of leaf specialties; it is also the lock shared by the loader thread and
     * doSearch().
     */
    private List<BaseProfession> allProfessionList = new ArrayList<>();
    /**
     * 初始化数据
     */
    private void initData() {
        // No loading indicator is shown, and a failed load leaves the list empty, so searches then
        // find nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<BaseProfession> professionList = BaseDataUtil.getProfessionList();
                    synchronized (allProfessionList) {
                        filterProfessionData(professionList);
                    }
                } catch (Exception ex) {

                }
            }
        }).start();
    }

    /**
     * 递归收集最底层的专业数据
     */
    private void filterProfessionData(List<BaseProfession> professionList) {
        // Depth-first: an item with a non-empty sublist is descended into, and any other item is
        // appended, so only leaves reach the list, in tree order. Example: A holds B and C, and B
        // holds D; the list gets D, then C.
        for (BaseProfession professionData : professionList) {
            if (professionData.getSubList() != null && professionData.getSubList().size() > 0) {
                filterProfessionData(professionData.getSubList());
            } else {
                allProfessionList.add(professionData);
            }
        }
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action needs at least 2 trimmed characters, the same threshold the
                // text-change listener uses; the action is consumed in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else if (searchWord.length() < 2) {
                        AppUtils.showTips("至少输入2个字");
                    } else {
                        searchKey = searchWord;
                        KeyBoardUtils.closeKeyBord(cetKeyWord, SelectProfessionActivity.getInstance());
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
                // The counter shows the trimmed length on each change; below 2 characters no
                // search runs and the previous rows stay on screen.
                tvWordsCount.setText(String.valueOf(textValue.trim().length()));
                if (textValue.trim().length() >= 2) {
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });
        ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns a new BaseProfession holding only the typed name, so a specialty absent
                // from the list can still be entered.
                String profession = cetKeyWord.getText().toString().trim();
                if (StringUtils.isNotBlank(profession)) {
                    Intent intent = new Intent();
                    BaseProfession baseProfession = new BaseProfession();
                    baseProfession.setName(profession);
                    intent.putExtra(BaseConstant.RESPONSE_DATA, baseProfession);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showTips("请填写专业名称");
                }
            }
        });
    }

    /**
     * 执行搜索
     */
    private void doSearch() {
        List<BaseProfession> searchResult = new ArrayList<>();
        // Holds the list lock so the scan does not overlap the loader thread while it fills the
        // list.
        synchronized (allProfessionList) {
            for (BaseProfession profession : allProfessionList) {
                if (profession.getName().contains(searchKey)) {
                    searchResult.add(profession);
                }
            }
        }
        resetSearchResult(searchResult);
    }

    /**
     * 重新构建搜索结果列表
     *
     * @param professionList 搜索结果
     */
    private void resetSearchResult(List<BaseProfession> professionList) {
        //清空原结果列表
        llSearchResult.removeAllViews();
        //再遍历最新的搜索结果列表，一行行地展示
        if (professionList != null && professionList.size() > 0) {
            // One listener serves all rows; it reads the row's BaseProfession back from the view
            // tag set when the row was built.
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, (BaseProfession) v.getTag());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            };
            // Rows are inflated without a parent, so the width and the space_px_dp_96 height are
            // set explicitly; this one params object is shared by every row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , getResources().getDimensionPixelOffset(R.dimen.space_px_dp_96));
            for (BaseProfession profession : professionList) {
                // An exception while building one row skips only that row.
                try {
                    View itemView = getLayoutInflater().inflate(R.layout.activity_select_profession_search_item, null);
                    itemView.setTag(profession);
                    PmTextView professionName = (PmTextView) itemView.findViewById(R.id.tv_profession_name);
                    // Wraps each occurrence of the key in a colored font tag and renders the name
                    // as HTML; on API levels above N the overload that takes a mode flag is used.
                    // Example: name '软件工程' with key '软件' shows '软件' colored and '工程' plain.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        professionName.setText(Html.fromHtml(profession.getName().replace(searchKey, "<font color='#1DCB93'>" + searchKey + "</font>")
                                , Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        professionName.setText(Html.fromHtml(profession.getName().replace(searchKey, "<font color='#1DCB93'>" + searchKey + "</font>")));
                    }
                    itemView.setOnClickListener(itemClickListener);
                    itemView.setLayoutParams(layoutParams);
                    llSearchResult.addView(itemView);
                } catch (Exception ex) {

                }
            }
        }
    }
}
