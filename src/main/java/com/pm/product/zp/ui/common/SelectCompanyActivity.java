/*
 * Lets the user pick a company, either from search results or as free text, and returns it to the
 * caller as a CompanyInfo under BaseConstant.RESPONSE_DATA with RESULT_OK. Typing at least two
 * trimmed characters, or pressing the keyboard's search action, stores the keyword in searchKey
 * and calls doSearch, which sends a signed request through ApiService. The callback passes the
 * list to resetSearchResult, which rebuilds one row per company and highlights the keyword in each
 * name. The static instance is set in initView and is the Context that the listeners and callback
 * use.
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
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.CompanyInfo;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 选择公司
 */
public class SelectCompanyActivity extends AppBaseActivity {
    /**
     * The screen most recently set up by initView; getInstance hands it to the keyboard helper and
     * the request callback as their Context.
     */
    private static SelectCompanyActivity instance;

    public static SelectCompanyActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this object, so destroying an older screen leaves a
        // newer screen's reference in place.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The caller gets the chosen CompanyInfo back in onActivityResult under this requestCode.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectCompanyActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private Handler handler = null;

    private PmTextView tvTitle;
    private PmClearEditText cetKeyWord;
    private ImageView ivRightBtn;

    private PmTextView tvWordsCount;
    private LinearLayout llSearchResult;

    /**
     * The last keyword sent. Both input listeners write it, the callback compares its request key
     * against it, and resetSearchResult highlights it in the names.
     */
    private String searchKey = "";

    private ApiService apiService = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // doSearch relies on this service being created here.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_select_company;
    }

    @Override
    public void initView(View view) {
        // Set before the listeners are attached, so getInstance returns this screen inside them.
        instance = this;
        handler = new Handler();

        initView();
        initEvent();
    }


    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("公司");

        ivRightBtn = (ImageView) findViewById(R.id.iv_right_btn);

        cetKeyWord = (PmClearEditText) findViewById(R.id.cet_key_word);

        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);

        tvWordsCount = (PmTextView) findViewById(R.id.tv_words_count);

        llSearchResult = (LinearLayout) findViewById(R.id.ll_search_result);
    }

    private void initEvent() {
        cetKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the search action is consumed; any other action returns false so the
                // keyboard's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchWord = cetKeyWord.getText().toString().trim();
                    // Input is trimmed first, so "a " becomes "a" (length 1) and only shows the
                    // two-character tip. The action still returns true, so the keyboard does
                    // nothing more.
                    if (StringUtils.isBlank(searchWord)) {
                        AppUtils.showTips("搜索条件不能为空");
                    } else if (searchWord.length() < 2) {
                        AppUtils.showTips("至少输入2个字");
                    } else {
                        searchKey = searchWord;
                        KeyBoardUtils.closeKeyBord(cetKeyWord, SelectCompanyActivity.getInstance());
                        doSearch();
                    }
                    result = true;
                }
                return result;
            }
        });
        cetKeyWord.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {

            @Override
            public void change(String textValue) {
                // The counter shows the trimmed length. Each change that reaches two characters
                // starts a request, so typing "abcd" sends "ab", "abc" and "abcd".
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
                // Lets the user accept a typed name that is not in the results; the returned
                // CompanyInfo has only its full name set.
                String companyName = cetKeyWord.getText().toString().trim();
                if (StringUtils.isNotBlank(companyName)) {
                    Intent intent = new Intent();
                    CompanyInfo companyInfo = new CompanyInfo();
                    companyInfo.setFullName(companyName);

                    intent.putExtra(BaseConstant.RESPONSE_DATA, companyInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    AppUtils.showTips("请填写公司名称");
                }

            }
        });
    }

    private void doSearch() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("antistop", searchKey);
        // Keeps the keyword this request was sent with. For example, an "ab" response that arrives
        // after "abc" has been typed fails the check in onSuc and leaves the list unchanged.
        final String requestKey = searchKey;

        // Each qualifying keystroke enqueues its own call. Only a response for the current
        // searchKey replaces the list.
        apiService.searchCompany(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyInfo>>> response) {
                // A body code of 0 counts as success; any other code leaves the current rows as
                // they are.
                if (response.body().code == 0 && requestKey.equals(searchKey)) {

                    resetSearchResult(response.body().data);
                }
            }
        });


    }

    private void resetSearchResult(List<CompanyInfo> companyInfoList) {
        // The old rows are cleared first, so a null or empty list leaves the result area blank.
        llSearchResult.removeAllViews();
        if (companyInfoList != null && companyInfoList.size() > 0) {
            View.OnClickListener companyItemClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA, (CompanyInfo) v.getTag());

                    setResult(RESULT_OK, intent);
                    finish();
                }
            };

            // All rows share one params object with full width and a fixed height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(R.dimen.space_px_dp_96));
            for (CompanyInfo companyInfo : companyInfoList) {
                // An exception while building a row drops only that row; the loop goes on with the
                // rest.
                try {
                    View companyView = getLayoutInflater().inflate(R.layout.activity_select_company_search_item, null);
                    // The tag carries the CompanyInfo, so the one shared click listener can return
                    // whichever row was tapped.
                    companyView.setTag(companyInfo);

                    PmTextView companyName = (PmTextView) companyView.findViewById(R.id.tv_company_name);
                    // Builds newer than API 24 use the flags overload of fromHtml; older builds
                    // use the single-argument form.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                        // Every exact, case-sensitive match of searchKey is wrapped in a font tag.
                        // For example, "ABC Tech" with key "Tech" becomes "ABC <font
                        // …>Tech</font>". The current searchKey is used, not the key this response
                        // was requested with.
                        companyName.setText(Html.fromHtml(companyInfo.getFullName().replace(searchKey, "<font color='#1DCB93'>" + searchKey + "</font>"), Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        companyName.setText(Html.fromHtml(companyInfo.getFullName().replace(searchKey, "<font color='#1DCB93'>" + searchKey + "</font>")));
                    }

                    companyView.setOnClickListener(companyItemClickListener);
                    companyView.setLayoutParams(layoutParams);
                    llSearchResult.addView(companyView);
                } catch (Exception e) {
                }
            }
        }
    }


}
