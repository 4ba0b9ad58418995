/*
 * Lets the user pick a school by searching a locally loaded list, or type a name that is not
 * listed, and hands the choice back to the launching activity as a result. initView(View) records
 * the instance, finds the views, starts a background load that fills allSchoolList, then wires the
 * listeners. The keyboard search action and live typing both store the trimmed keyword in
 * searchKey and call doSearch. doSearch filters the list and passes the matches to
 * resetSearchResult, which rebuilds the rows. Tapping a row or the right button sets RESULT_OK
 * with a BaseSchool and finishes.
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
import com.pm.product.zp.model.BaseSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述：选取学校
 * <p/>
 */
public class SelectSchoolActivity extends AppBaseActivity {

    /**
     * Static reference read through getInstance(); the keyboard call in the search listener passes
     * it as the context.
     */
    private static SelectSchoolActivity instance;

    private PmTextView tvTitle;//标题

    private ImageView ivRightBtn;//右侧按钮

    private PmClearEditText cetKeyWord;

    private LinearLayout llSearchResult;

    //已输入字数
    private PmTextView tvWordsCount;

    private Handler handler = null;

    // 搜索关键词
    private String searchKey = "";

    // 学校列表
    private List<BaseSchool> allSchoolList = new ArrayList<>();

    /**
     * Returns null until initView(View) has run, and again once that screen is destroyed.
     */
    public static SelectSchoolActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this object, so destroying an older screen does not
        // wipe the reference held for a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 启动当前Activity
     *
     * @param baseActivity
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectSchoolActivity.class);
        // The caller receives the pick under BaseConstant.RESPONSE_DATA for requestCode; if the
        // user leaves any other way, nothing is set here and the platform default RESULT_CANCELED
        // applies.
        baseActivity.startActivityForResult(intent, requestCode);
    }


    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_school;
    }

    @Override
    public void initView(View view) {
        // instance must be set before initEvent, since the search listener reads it through
        // getInstance(); initView() must also come before initEvent, whose listeners use the views
        // it finds.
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
        tvTitle.setText("学校");
        ivRightBtn = (ImageView) findViewById(R.id.iv_right_btn);
        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);
        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
        tvWordsCount = (PmTextView) findViewById(R.id.tv_words_count);
    }

    /**
     * 读取数据
     */
    private void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a worker thread; until this assignment replaces the initial empty
                    // list, any search matches nothing, and if loading throws, the list stays
                    // empty.
                    allSchoolList = BaseDataUtil.getSchoolList();
                } catch (Exception e) {

                }
            }
        }).start();
    }


    /**
     * 设置监听事件
     */
    private void initEvent() {

        // 注册软键盘的“搜索”按钮点击事件
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; returning true consumes it,
                // while false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else {
                        // Length is taken after trim, so ' 清 ' counts as one character and is
                        // rejected.
                        if (searchWord.length() < 2) {
                            AppUtils.showTips("至少输入2个字");
                        } else {
                            searchKey = searchWord;
                            KeyBoardUtils.closeKeyBord(cetKeyWord, SelectSchoolActivity.getInstance());
                            doSearch();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        //注册监听
        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // The counter shows the trimmed length, e.g. '  清华 ' shows 2.
                tvWordsCount.setText(String.valueOf(textValue.trim().length()));
                //开始搜索
                if (textValue.trim().length() >= 2) {
                    // Searching runs on every change once at least two trimmed characters exist;
                    // shorter input leaves the previous rows on screen.
                    searchKey = textValue.trim();
                    doSearch();
                }
            }
        });

        ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String schoolName = cetKeyWord.getText().toString().trim();
                // The typed text is returned as a new BaseSchool with only its name set, so a
                // school absent from the list can still be chosen.
                if (StringUtils.isNotBlank(schoolName)) {
                    Intent intent = new Intent();
                    BaseSchool data = new BaseSchool();
                    data.setName(schoolName);
                    intent.putExtra(BaseConstant.RESPONSE_DATA, data);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showTips("请填写学校名称");
                }
            }
        });
    }

    /**
     * 开始搜索
     */
    private void doSearch() {
        List<BaseSchool> searchResult = new ArrayList<>();
        for (BaseSchool item : allSchoolList) {
            // Plain substring test: every school whose name contains searchKey anywhere is kept,
            // in list order.
            if (item.getName().contains(searchKey)) {
                searchResult.add(item);
            }
        }
        resetSearchResult(searchResult);
    }

    /**
     * 重置查询结果
     *
     * @param schoolList
     */
    private void resetSearchResult(List<BaseSchool> schoolList) {
        llSearchResult.removeAllViews();
        if (schoolList != null && schoolList.size() > 0) {
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, (BaseSchool) view.getTag());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            };

            // One params object, space_px_dp_96 high, is shared by every row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_96));
            View itemView;
            PmTextView tvSchoolName;
            for (BaseSchool item : schoolList) {
                // A row that throws while being built is skipped; the remaining rows are still
                // added.
                try {
                    itemView = getLayoutInflater().inflate(R.layout.activity_select_school_search_item, null);
                    // The tag carries the BaseSchool so the shared click listener returns the
                    // exact item tapped.
                    itemView.setTag(item);
                    tvSchoolName = (PmTextView) itemView.findViewById(R.id.tv_school_name);
                    // replace wraps every occurrence of searchKey in a font tag, which
                    // Html.fromHtml renders as coloured text, e.g. '北京大学' with key '北京' shows '北京'
                    // highlighted and '大学' plain; the SDK check only chooses the fromHtml overload
                    // that takes a flags argument.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        tvSchoolName.setText(Html.fromHtml(item.getName().replace(searchKey, "<font color='#1DCB93'>" + searchKey + "</font>"), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tvSchoolName.setText(Html.fromHtml(item.getName().replace(searchKey, "<font color='#1DCB93'>" + searchKey + "</font>")));
                    }
                    itemView.setOnClickListener(itemClickListener);
                    itemView.setLayoutParams(layoutParams);
                    llSearchResult.addView(itemView);
                } catch (Exception e) {

                }
            }
        }
    }

}
