/*
 * Edits a list of website strings and sends it to the server. The launcher passes a JSON array of
 * UserWebSite objects, and only each object's website value is kept in homePageList. That list is
 * the single source of truth: adding, removing and editing all change it and then call
 * reloadHomePage, which rebuilds every row. Editing happens in EditContentSingleActivity, and
 * editWebSite remembers which value is being replaced. Saving posts the list and returns the
 * server's answer to the caller as this screen's result.
 */
package com.pm.product.zp.ui.jobhunter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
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
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.EditDataParam;
import com.pm.product.zp.model.UserWebSite;
import com.pm.product.zp.ui.common.EditContentSingleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class EditHomePageActivity extends AppBaseActivity {
    /**
     * Set when the views are built and cleared in onDestroy; the anonymous callbacks and the
     * editor launch reach the activity through it.
     */
    private static EditHomePageActivity instance;
    private static String HOME_PAGE_DATA = "homePageData";
    private PmTextView tvTitle;
    private PmTextView tvSave;
    private PmClearEditText cetWebSite;
    private RelativeLayout rlAddWebSite;
    private LinearLayout llWebSiteList;
    /**
     * Matched in onActivityResult so that only results from the row editor change the list.
     */
    private int REQUEST_EDIT = 101;
    /**
     * Value of the row whose editor is open. It is written just before the editor starts and used
     * as the old value in the replacement.
     */
    private String editWebSite;

    public static EditHomePageActivity getInstance() {
        return instance;
    }

    /**
     * The JSON is passed as a raw string; parsing waits until initParms.
     */
    public static void startActivity(Activity baseActivity, String homePageData, int requestCode) {
        Intent intent = new Intent(baseActivity, EditHomePageActivity.class);
        intent.putExtra(HOME_PAGE_DATA, homePageData);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Ordered, newest first, and duplicates are allowed.
     */
    private List<String> homePageList = new ArrayList<>();

    private Handler handler = null;
    private ApiService apiService = null;

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // With no data the list stays empty. Any parse or loop exception is swallowed, so a bad
        // payload opens an empty or partly filled list instead of crashing.
        if (null != parms && parms.containsKey(HOME_PAGE_DATA)) {
            String homePageData = parms.getString(HOME_PAGE_DATA);
            try {
                List<UserWebSite> dataList = JSONArray.parseArray(homePageData, UserWebSite.class);
                for (UserWebSite webSite : dataList) {
                    homePageList.add(webSite.getWebsite());
                }
            } catch (Exception e) {

            }
        }
        // Created here so it exists before the save button can be clicked.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this, false, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_home_page;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        // The order matters: views must be found before listeners attach to them, and both must
        // exist before the list is drawn.
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        tvTitle = (PmTextView) findViewById(R.id.tv_title);
        tvTitle.setText("社交主页");
        tvSave = (PmTextView) findViewById(R.id.tv_save);
        cetWebSite = (PmClearEditText) findViewById(R.id.cet_web_site);
        rlAddWebSite = (RelativeLayout) findViewById(R.id.rl_add_web_site);
        llWebSiteList = (LinearLayout) findViewById(R.id.ll_web_site_list);
    }

    private void initData() {
        reloadHomePage();
    }

    private void initEvent() {
        rlAddWebSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a value made only of spaces gets the tip instead of
                // being added.
                String newWebSite = cetWebSite.getText().toString().trim();
                if (StringUtils.isNotBlank(newWebSite)) {
                    addHomePage(newWebSite);
                } else {
                    AppUtils.showTips("主页不能为空");
                }
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    private void saveData() {
        HashMap<String, Object> params = getDefaultParams();
        // The list is sent as a JSON string array, for example ["a","b"], and the parameters are
        // signed afterwards.
        params.put("websiteList", JSONArray.toJSONString(homePageList));
        apiService.saveHomePage(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<UserWebSite>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<UserWebSite>>> response) {
                Intent intent = new Intent();
                // The caller receives the server's returned list, not the local strings.
                intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(response.body().data));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void addHomePage(String webSite) {
        // Index 0 puts the new entry at the top. Nothing checks for an existing equal value.
        homePageList.add(0, webSite);
        reloadHomePage();
    }

    // 重新加载列表
    private void reloadHomePage() {
        // Clearing first keeps the rows exactly in step with homePageList. Without it, each reload
        // would append duplicates.
        llWebSiteList.removeAllViews();
        final View.OnClickListener itemEditClick = new View.OnClickListener() {
            // 在编辑主页
            @Override
            public void onClick(View v) {
                // The tag holds the row's website string. The row and its edit icon share this
                // listener.
                String webSite = v.getTag().toString();
                editWebSite = webSite;
                EditDataParam editDataParam = new EditDataParam();
                editDataParam.setContentData(webSite);
                editDataParam.setContentHint("请填写社交主页");
                editDataParam.setContentTitle("社交主页");
                // The editor accepts 0 to 100 characters, so an empty edit result is possible.
                editDataParam.setContentLengthMin(0);
                editDataParam.setContentLengthMax(100);
                EditContentSingleActivity.startActivity(EditHomePageActivity.getInstance(), editDataParam, REQUEST_EDIT);
            }
        };
        final View.OnClickListener itemRemoveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webSite = v.getTag().toString();
                // remove(Object) drops only the first equal entry. In ["a","b","a"], deleting
                // either "a" row removes index 0.
                homePageList.remove(webSite);
                reloadHomePage();
            }
        };
        // One LayoutParams object serves every row, with its height taken from a dimension
        // resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_100));
        for (String webSite : homePageList) {
            try {
                // The row is inflated without a parent, so its root layout params are dropped.
                // They are set explicitly below. A row that fails is logged and skipped, and the
                // others still render.
                View mainView = getLayoutInflater().inflate(R.layout.activity_edit_home_page_item, null);
                PmTextView tvWebSite = (PmTextView) mainView.findViewById(R.id.tv_web_site);
                tvWebSite.setText(webSite);
                mainView.setTag(webSite);
                mainView.setOnClickListener(itemEditClick);
                ImageView ivDelete = (ImageView) mainView.findViewById(R.id.iv_delete);
                ivDelete.setTag(webSite);
                ivDelete.setOnClickListener(itemRemoveClick);
                ImageView ivEdit = (ImageView) mainView.findViewById(R.id.iv_edit);
                ivEdit.setTag(webSite);
                ivEdit.setOnClickListener(itemEditClick);
                mainView.setLayoutParams(layoutParams);
                llWebSiteList.addView(mainView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or one that returns no data, leaves the list unchanged.
        if (REQUEST_EDIT == requestCode && resultCode == Activity.RESULT_OK && null != data && data.hasExtra(BaseConstant.RESPONSE_DATA)) {
            final String newWebSite = data.getStringExtra(BaseConstant.RESPONSE_DATA);
            // Every entry equal to the old value is replaced. Editing "a" to "c" in ["a","b","a"]
            // gives ["c","b","c"].
            Collections.replaceAll(homePageList, editWebSite, newWebSite);
            reloadHomePage();
        }

    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced the static field, and it must not be cleared
        // here.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
