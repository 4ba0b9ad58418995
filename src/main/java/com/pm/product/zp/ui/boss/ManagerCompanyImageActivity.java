/*
 * Lets a boss account view and manage the company's images on the server. On creation it fetches
 * the list for the boss's company into dataList, and every later action updates that list and
 * redraws llDataList from it through loadDataList. New images are chosen and uploaded through
 * SelectPhotoUtil, and the uploaded paths are then registered with the server. Delete, move up and
 * move down each act on one image by id. When the screen closes, finish hands dataList back to the
 * caller as a JSON array with RESULT_OK.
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
import com.pm.product.zp.common.SelectPhotoUtil;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CompanyImageInfo;
import com.pm.product.zp.ui.boss.widgets.ManagerCompanyImageItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 管理公司图片
 */
public class ManagerCompanyImageActivity extends AppBaseActivity {
    /**
     * Static reference to the live screen, set in initView and cleared in onDestroy; the request
     * callbacks and the photo picker reach the activity through getInstance(), so after
     * destruction they receive null.
     */
    private static ManagerCompanyImageActivity instance;
    public static ManagerCompanyImageActivity getInstance(){
        return instance;
    }

    /**
     * Opens the screen for a result; under the given request code the caller gets the image list
     * in the RESPONSE_DATA extra, as written by finish.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity,ManagerCompanyImageActivity.class);
        baseActivity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList and every add, delete and move action send their requests through this
        // service.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_company_image;
    }

    @Override
    public void initView(View view) {
        // instance is set before initData and initEvent because the request callbacks and the
        // photo picker they create are given getInstance().
        instance = this;
        // The no-argument Handler binds to the looper of the thread running initView; the upload
        // callback posts its list update to it.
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
        tvTitle.setText("公司图片");
        llDataList = (LinearLayout) findViewById(R.id.ll_data_list);
        llAddItem = (LinearLayout) findViewById(R.id.ll_add_item);
    }
    /**
     * Local mirror of the server list; its order is the display order, and its size is checked
     * against maxCount before picking.
     */
    private List<CompanyImageInfo> dataList = new ArrayList<CompanyImageInfo>();
    /**
     * Cap on stored images; with 7 already held, the picker is given 9 - 7 = 2 as the number of
     * remaining slots.
     */
    private int maxCount = 9;
    private Handler handler = null;
    private ApiService apiService = null;
    private void initData() {
        initDataList();
    }

    private void initEvent() {
        llAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full list only shows a tip; otherwise the picker is opened with the remaining
                // slot count, maxCount - dataList.size().
                if(dataList.size() >= maxCount){
                    AppUtils.showTips("最多只能上传"+maxCount+"张图片");
                }else{
                    //去选择并上传公司图片
                    SelectPhotoUtil.getInstance().selectPhoto(ManagerCompanyImageActivity.getInstance(), false, true, true, BaseConstant.UPLOAD_TYPE_COMPANY_PHOTO, true, maxCount - dataList.size(), new SelectPhotoUtil.OnSelectPhotoListener() {
                        @Override
                        public void onFinish(List<String> pathList) {

                        }

                        // Receives the local and the uploaded paths; hideLoading runs first so the
                        // indicator clears in both the success and the failure branch.
                        @Override
                        public void onFinish(List<String> pathList, List<String> networkPathList) {
                            hideLoading();
                            // A null or empty list of uploaded paths is reported as a failed
                            // upload, and nothing is sent to the server.
                            if (networkPathList != null && networkPathList.size() > 0) {
                                HashMap<String, Object> params = getDefaultParams();
                                // All uploaded paths go as one JSON array string under imgPath,
                                // e.g. ["p1","p2"] for two images.
                                params.put("imgPath", JSONArray.toJSONString(networkPathList));
                                apiService.addCompanyImage(AppTools.getSignParams(params))
                                        .enqueue(new PmCallback<BaseCallModel<List<CompanyImageInfo>>>(getInstance()) {
                                            @Override
                                            public void onSuc(final Response<BaseCallModel<List<CompanyImageInfo>>> response) {
                                                // The reply holds only the newly added images; they
                                                // are appended in the order returned and all rows
                                                // are redrawn on the handler's thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (null != response.body().data) {
                                                            dataList.addAll(response.body().data);
                                                            loadDataList();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                            } else {
                                AppUtils.showTips("公司图片上传失败");
                            }
                        }

                        // A picker or upload failure clears the indicator and shows the message
                        // exactly as given.
                        @Override
                        public void onFail(int code, String message) {
                            hideLoading();
                            AppUtils.showTips(message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the images for the company id read from the stored boss info. The list is cleared
     * first, so a reply with null data leaves dataList empty; rows are redrawn only when data is
     * present.
     */
    private void initDataList(){
        BossInfo bossInfo = BossDataUtil.getBossInfo();
        HashMap<String,Object> params = getDefaultParams();
        params.put("companyId",bossInfo.getCompanyId());
        apiService.getCompanyImageList(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<CompanyImageInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<List<CompanyImageInfo>>> response) {
                        dataList.clear();
                        if(null != response.body().data){
                            dataList.addAll(response.body().data);
                            loadDataList();
                        }
                    }
                });
    }
    /**
     * Rebuilds every row from dataList, so row order always matches list order. A single
     * LayoutParams object with a top margin is shared by all rows, and each row reports its clicks
     * through onItemEventListener.
     */
    private void loadDataList(){
        llDataList.removeAllViews();
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_22);

        ManagerCompanyImageItemView itemView = null;
        for (CompanyImageInfo dataItem:dataList){
            itemView = new ManagerCompanyImageItemView(ManagerCompanyImageActivity.this);
            itemView.initItem(dataItem,onItemEventListener);
            itemView.setLayoutParams(itemParams);
            llDataList.addView(itemView);
        }
    }

    /**
     * Maps each row's delete, up and down clicks to the matching server call below.
     */
    private ManagerCompanyImageItemView.OnItemEventListener onItemEventListener = new ManagerCompanyImageItemView.OnItemEventListener() {
        @Override
        public void onDeleteClick(CompanyImageInfo dataItem) {
            toDelete(dataItem);
        }

        @Override
        public void onUpClick(CompanyImageInfo dataItem) {
            toMoveUp(dataItem);
        }

        @Override
        public void onDownClick(CompanyImageInfo dataItem) {
            toMoveDown(dataItem);
        }
    };

    /**
     * Deletes one image by id; on success the entry is removed from dataList and the rows redrawn
     * instead of fetching the list again.
     */
    private void toDelete(final CompanyImageInfo dataItem) {
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        apiService.removeCompanyImage(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        dataList.remove(dataItem);
                        loadDataList();
                    }
                });
    }
    /**
     * Sends only the id; the server returns the whole reordered list, which replaces dataList, so
     * the new order comes from the server and not from a local swap. toMoveDown works the same
     * way.
     */
    private void toMoveUp(CompanyImageInfo dataItem) {
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        apiService.moveUpCompanyImage(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<CompanyImageInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(final Response<BaseCallModel<List<CompanyImageInfo>>> response) {
                        dataList.clear();
                        if(null != response.body().data){
                            dataList.addAll(response.body().data);
                            loadDataList();
                        }
                    }
                });
    }

    private void toMoveDown(final CompanyImageInfo dataItem) {
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        apiService.moveDownCompanyImage(AppTools.getSignParams(params))
                .enqueue(new PmCallback<BaseCallModel<List<CompanyImageInfo>>>(getInstance()) {
                    @Override
                    public void onSuc(final Response<BaseCallModel<List<CompanyImageInfo>>> response) {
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
        // Cleared only while it still points to this screen, so a newer instance that has already
        // set itself is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish, including leaving with back, returns RESULT_OK with the current list as a
        // JSON array string, so the caller can refresh without its own request.
        Intent intent = new Intent();
        intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(dataList));
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
