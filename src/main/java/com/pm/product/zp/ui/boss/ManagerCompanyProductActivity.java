/*
 * Lets a boss account view and manage the company's products. It fetches the list for the boss's
 * company into dataList and draws one row per product. Delete and reordering go straight to the
 * server. Adding and editing open EditCompanyProductActivity, and onActivityResult merges the
 * returned product into dataList. Each change redraws all rows from dataList, and finish returns
 * the list to the caller as a JSON array with RESULT_OK.
 */
package com.pm.product.zp.ui.boss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.pm.product.zp.R;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.common.sqlite.util.BossDataUtil;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CompanyProductInfo;
import com.pm.product.zp.ui.boss.widgets.ManagerCompanyProductItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 管理公司的产品
 */
public class ManagerCompanyProductActivity extends AppBaseActivity {
    /**
     * Static reference to the live screen; it serves as the context for request callbacks, the row
     * views and the edit screen launches, and it is null after onDestroy.
     */
    private static ManagerCompanyProductActivity instance;
    public static ManagerCompanyProductActivity getInstance(){
        return instance;
    }

    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity,ManagerCompanyProductActivity.class);
        baseActivity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_company_product;
    }

    @Override
    public void initView(View view) {
        // Set before initData and initEvent, which pass getInstance() to the first request and to
        // the add handler.
        instance = this;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }
    private PmTextView tvTitle;
    private LinearLayout llDataList;
    private LinearLayout llAddItem;
    private void initView() {
        tvTitle = (PmTextView)findViewById(R.id.tv_title);
        tvTitle.setText("公司产品");
        llDataList = (LinearLayout) findViewById(R.id.ll_data_list);
        llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
    }
    /**
     * Request codes that tell onActivityResult whether the returned product is new and should be
     * appended, or edited and should be merged by id.
     */
    private int REQUEST_NEW = 101;
    private int REQUEST_EDIT = 102;
    private List<CompanyProductInfo> dataList = new ArrayList<CompanyProductInfo>();
    private Handler handler = null;
    private ApiService apiService = null;
    private void initData() {
        initDataList();
    }

    private void initEvent() {
        // The add button opens the edit screen with a blank CompanyProductInfo; the saved product
        // comes back under REQUEST_NEW.
        llAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去新增公司产品
                EditCompanyProductActivity.startActivity(ManagerCompanyProductActivity.getInstance(),new CompanyProductInfo(),REQUEST_NEW);
            }
        });
    }

    /**
     * Fetches the products for the company id from the stored boss info. The list is cleared
     * first, so a reply with null data leaves dataList empty without redrawing the rows.
     */
    private void initDataList(){
        BossInfo bossInfo = BossDataUtil.getBossInfo();
        HashMap<String,Object> params = getDefaultParams();
        params.put("companyId",bossInfo.getCompanyId());
        apiService.getCompanyProductList(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<CompanyProductInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<CompanyProductInfo>>> response) {
                        dataList.clear();
                        if(null != response.body().data){
                            dataList.addAll(response.body().data);
                            loadDataList();
                        }
                    }
                });
    }
    /**
     * Drops all rows and builds one per product in list order, sharing one LayoutParams object
     * with a top margin across all of them.
     */
    private void loadDataList(){
        llDataList.removeAllViews();
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_22);

        ManagerCompanyProductItemView itemView = null;
        for (CompanyProductInfo dataItem:dataList){
            itemView = new ManagerCompanyProductItemView(getInstance());
            itemView.initItem(dataItem,onItemEventListener);
            itemView.setLayoutParams(itemParams);
            llDataList.addView(itemView);
        }
    }

    /**
     * Delete and the two moves call the server; edit only opens the edit screen.
     */
    private ManagerCompanyProductItemView.OnItemEventListener onItemEventListener = new ManagerCompanyProductItemView.OnItemEventListener() {
        @Override
        public void onDeleteClick(CompanyProductInfo dataItem) {
            toDelete(dataItem);
        }

        @Override
        public void onEditClick(CompanyProductInfo dataItem) {
            toEdit(dataItem);
        }

        @Override
        public void onUpClick(CompanyProductInfo dataItem) {
            toMoveUp(dataItem);
        }

        @Override
        public void onDownClick(CompanyProductInfo dataItem) {
            toMoveDown(dataItem);
        }
    };

    /**
     * Deletes one product by id; on success the entry is removed locally and the rows redrawn,
     * with no new fetch.
     */
    private void toDelete(final CompanyProductInfo dataItem) {
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        apiService.removeCompanyProduct(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        dataList.remove(dataItem);
                        loadDataList();
                    }
                });
    }

    /**
     * Passes the existing entry to the edit screen; the changes come back under REQUEST_EDIT.
     */
    private void toEdit(CompanyProductInfo dataItem) {
        EditCompanyProductActivity.startActivity(getInstance(),dataItem,REQUEST_EDIT);
    }

    /**
     * Sends only the id; the server's reordered list replaces dataList as a whole. toMoveDown
     * works the same way.
     */
    private void toMoveUp(CompanyProductInfo dataItem) {
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        apiService.moveUpCompanyProduct(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<CompanyProductInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(final Response<BaseCallModel<List<CompanyProductInfo>>> response) {
                        dataList.clear();
                        if(null != response.body().data){
                            dataList.addAll(response.body().data);
                            loadDataList();
                        }
                    }
                });
    }

    private void toMoveDown(final CompanyProductInfo dataItem) {
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        apiService.moveDownCompanyProduct(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<CompanyProductInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(final Response<BaseCallModel<List<CompanyProductInfo>>> response) {
                        dataList.clear();
                        if(null != response.body().data){
                            dataList.addAll(response.body().data);
                            loadDataList();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The base teardown runs first; the static reference is then cleared only if it still
        // points to this screen.
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void finish() {
        // Every finish returns RESULT_OK with the current product list as a JSON array string in
        // RESPONSE_DATA.
        Intent intent = new Intent();
        intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(dataList));
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new product is appended at the end, so a list of 3 becomes 4, with the new product as
        // the last row.
        if(REQUEST_NEW == requestCode && resultCode == RESULT_OK){
            CompanyProductInfo productInfo = (CompanyProductInfo)data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            dataList.add(productInfo);
            loadDataList();
        }else if(REQUEST_EDIT == requestCode && resultCode == RESULT_OK){
            CompanyProductInfo productInfo = (CompanyProductInfo) data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            for (int index = 0; index < dataList.size(); index++) {
                if(dataList.get(index).getId() == productInfo.getId()){
                    dataList.get(index).setLogo(productInfo.getLogo());
                    dataList.get(index).setHighlights(productInfo.getHighlights());
                    dataList.get(index).setIntroduction(productInfo.getIntroduction());
                    dataList.get(index).setName(productInfo.getName());
                    dataList.get(index).setWebSite(productInfo.getWebSite());
                    break;
                }
            }
            loadDataList();
        }

    }
}
