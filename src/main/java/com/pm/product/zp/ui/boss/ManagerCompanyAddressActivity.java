/*
 * Lets a boss user manage the company's address list. It loads the addresses for the stored
 * company id, builds one row view per entry, and reacts to row actions. Delete, move up and move
 * down send the entry id to the server and update dataList from the reply; a move reply replaces
 * the whole list. Adding and editing open EditAddressActivity for a result, and saveCompanyAddress
 * then posts the returned address and patches dataList. Every change ends in loadDataList, and
 * finish hands the list back to the caller as JSON.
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
import com.pm.product.zp.model.AddressInfo;
import com.pm.product.zp.model.BossInfo;
import com.pm.product.zp.model.CompanyAddressInfo;
import com.pm.product.zp.ui.boss.widgets.ManagerCompanyAddressItemView;
import com.pm.product.zp.ui.common.EditAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ManagerCompanyAddressActivity extends AppBaseActivity {

    //--------------------------------------------------variable
    private int REQUEST_NEW = 101;
    /**
     * Request codes that tell onActivityResult which editor launch returned; both lead to
     * saveCompanyAddress.
     */
    private int REQUEST_EDIT = 102;

    //-----------------------------------------------static variable
    private static ManagerCompanyAddressActivity instance; //实例引用
    /**
     * Holds the activity set in initView. It is null before that and after onDestroy clears it,
     * and it is used as the context for callbacks, row views and editor launches.
     */
    public static ManagerCompanyAddressActivity getInstance(){
        return instance;
    }

    //--------------------------------------------------init widget
    private PmTextView tvTitle; //标题
    private LinearLayout llDataList; //数据列表
    private LinearLayout llAddItem; //添加

    //--------------------------------------------------data
    private List<CompanyAddressInfo> dataList = new ArrayList<CompanyAddressInfo>();

    //---------------------------------------------------handler
    private Handler handler = null;

    //---------------------------------------------------service
    private ApiService apiService = null;

    /**
     * Started for a result so that the caller receives the JSON address list that finish() sets.
     */
    public static void startActivity(Activity baseActivity,int requestCode) {
        Intent intent = new Intent(baseActivity,ManagerCompanyAddressActivity.class);
        baseActivity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList uses apiService from inside initView, so this must have run before
        // initView.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_company_address;
    }

    @Override
    public void initView(final View view) {
        //数据初始化 控件初始化
        instance = this;
        handler = new Handler();
        // Views are looked up first because the load callback renders into llDataList and
        // initEvent attaches a listener to llAddItem.
        initView();
        initData();
        initEvent();
    }

    /********************************界面初始化*************************************/

    /**
     * 控件
     */
    private void initView() {
        //获取界面控件
        tvTitle = (PmTextView)findViewById(R.id.tv_title);
        tvTitle.setText("公司地址");
        llDataList = (LinearLayout)findViewById(R.id.ll_data_list);
        llAddItem = (LinearLayout)findViewById(R.id.ll_add_item);
    }

    /**
     * 数据
     */
    private void initData() {
        initDataList();
    }

    /**
     * 事件监听
     */
    private void initEvent() {

        llAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AddressInfo addressInfo = new AddressInfo();
                // A fresh AddressInfo carries no stored id; saveCompanyAddress treats a result
                // whose id is not positive as a new address.
                EditAddressActivity.startActivity(ManagerCompanyAddressActivity.getInstance(),addressInfo,"公司地址",REQUEST_NEW);
            }
        });
    }

    private void initDataList() {
        // The company id from the locally stored boss info scopes the list to this company.
        BossInfo bossInfo = BossDataUtil.getBossInfo();
        HashMap<String,Object> params = getDefaultParams();
        params.put("companyId",bossInfo.getCompanyId());
        // The request is asynchronous; on success the reply replaces dataList entirely rather than
        // merging with it.
        apiService.getCompanyAddressList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyAddressInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyAddressInfo>>> response) {
                dataList.clear();
                // Rows are rebuilt only when the server sends a list.
                if(response.body().data!=null) {
                        dataList.addAll(response.body().data);
                        loadDataList();
                }
            }
        });
    }

    private void loadDataList() {
        // Rebuilds every row from dataList, so any change to the list only shows after this runs.
        // For example, three entries give three row views, each with the space_px_dp_22 top
        // margin.
        llDataList.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams instance is shared by all rows, so they all get the same width,
        // height and margin.
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_22);

        for(final CompanyAddressInfo dataItem:dataList) {
            ManagerCompanyAddressItemView itemView = new ManagerCompanyAddressItemView(ManagerCompanyAddressActivity.getInstance());
            // The shared listener routes each row's clicks to toDelete, toEdit, toMoveUp or
            // toMoveDown with that row's entry.
            itemView.initItem(dataItem,onItemEventListener);
            itemView.setLayoutParams(layoutParams);
            llDataList.addView(itemView);

        }
    }


    private void toDelete(final CompanyAddressInfo dataItem) {

        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        // Only the entry id is sent. The local entry is dropped, using List.remove with equals,
        // only after the server reports success, and then the rows are redrawn.
        apiService.removeCompanyAddress(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                //删除成功
                dataList.remove(dataItem);
                loadDataList();
            }
        });


    }

    private void toEdit(final CompanyAddressInfo dataItem) {
        // Copies every field, including the id, so the edited result comes back with a positive id
        // and saveCompanyAddress sends an update instead of an add.
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setAddress(dataItem.getCompanyAddress());
        addressInfo.setAddressLat(dataItem.getAddressLat());
        addressInfo.setAddressLng(dataItem.getAddressLng());
        addressInfo.setCityId(dataItem.getCityId());
        addressInfo.setCityName(dataItem.getCityName());
        addressInfo.setCountyId(dataItem.getCountyId());
        addressInfo.setCountyName(dataItem.getCountyName());
        addressInfo.setProvinceId(dataItem.getProvinceId());
        addressInfo.setProvinceName(dataItem.getProvinceName());
        addressInfo.setId(dataItem.getId());
        EditAddressActivity.startActivity(ManagerCompanyAddressActivity.getInstance(),addressInfo,"公司地址",REQUEST_EDIT);
    }
    private void toMoveUp(final CompanyAddressInfo dataItem) {

        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        // The server replies with the whole reordered list, so the local order is taken from it
        // rather than swapped in place.
        apiService.moveUpCompanyAddress(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyAddressInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyAddressInfo>>> response) {
                //上移成功
                dataList.clear();
                if(response.body().data!=null) {
                    dataList.addAll(response.body().data);
                    loadDataList();
                }
            }
        });
    }
    private void toMoveDown(final CompanyAddressInfo dataItem) {

        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        // Same as toMoveUp: the reply list becomes the new local order.
        apiService.moveDownCompanyAddress(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyAddressInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyAddressInfo>>> response) {
                //下移成功
                dataList.clear();
                if(response.body().data!=null) {
                    dataList.addAll(response.body().data);
                    loadDataList();
                }
            }
        });
    }

    /********************************通用方法*************************************/

    private void saveCompanyAddress(final AddressInfo addressData) {
        // The city, county and province names are not sent, only their ids; the names are copied
        // locally on success.
        HashMap<String,Object> params = getDefaultParams();
        params.put("companyAddress",addressData.getAddress());
        params.put("addressLng",addressData.getAddressLng());
        params.put("addressLat",addressData.getAddressLat());
        params.put("cityId",addressData.getCityId());
        params.put("countyId",addressData.getCountyId());
        params.put("provinceId",addressData.getProvinceId());

        PmCallback<BaseCallModel<CompanyAddressInfo>> callback = new PmCallback<BaseCallModel<CompanyAddressInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CompanyAddressInfo>> response) {
                // The update branch patches the matching local entry from addressData, including
                // its names. For example, id 7 updates the entry with id 7 and stops at the first
                // match. The add branch appends the entry returned by the server rather than
                // addressData.
                if(addressData.getId()>0) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (dataList.get(i).getId() == addressData.getId()) {
                            dataList.get(i).setCompanyAddress(addressData.getAddress());
                            dataList.get(i).setAddressLat(addressData.getAddressLat());
                            dataList.get(i).setAddressLng(addressData.getAddressLng());
                            dataList.get(i).setCityId(addressData.getCityId());
                            dataList.get(i).setCityName(addressData.getCityName());
                            dataList.get(i).setCountyId(addressData.getCountyId());
                            dataList.get(i).setCountyName(addressData.getCountyName());
                            dataList.get(i).setProvinceId(addressData.getProvinceId());
                            dataList.get(i).setProvinceName(addressData.getProvinceName());
                            break;
                        }
                    }
                }else {
                    dataList.add(response.body().data);
                }

                loadDataList();
            }

            @Override
            public void onFail(int code, String msg) {
                super.onFail(code, msg);
                // After the base failure handling, the loading indicator is also hidden so the
                // screen does not stay blocked.
                ManagerCompanyAddressActivity.this.hideLoading();
            }
        };

        // The id alone chooses the endpoint. An id of 7 adds "id" to the params and calls update;
        // an id of 0 calls add without an id. Both share the same callback.
        if(addressData.getId()>0) {
            params.put("id",addressData.getId());
            apiService.updateCompanyAddress(AppTools.getSignParams(params)).enqueue(callback);
        }else {
            apiService.addCompanyAddress(AppTools.getSignParams(params)).enqueue(callback);
        }

    }
    /********************************系统方法（startActivity、onclick、onActivityResult、finish等）*************************************/

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The list is serialized with fastjson and RESULT_OK is always set, even when nothing
        // changed, so every exit, including back, returns the current list.
        intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(dataList));
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code only gates the result; the address id inside it decides between add and
        // update in saveCompanyAddress.
        if(REQUEST_NEW==requestCode&&resultCode==RESULT_OK) {
            //新增
            AddressInfo addressInfo = (AddressInfo)data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            saveCompanyAddress(addressInfo);
        }else if(REQUEST_EDIT==requestCode&&resultCode==RESULT_OK) {
            //编辑
            AddressInfo addressInfo = (AddressInfo)data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            saveCompanyAddress(addressInfo);
        }
    }

    /********************************接口实现*************************************/



    private ManagerCompanyAddressItemView.OnItemEventListener onItemEventListener = new ManagerCompanyAddressItemView.OnItemEventListener() {
        // Delete and the moves call the server; edit only opens the editor, and the save happens
        // later in onActivityResult.
        @Override
        public void onDeleteClick(CompanyAddressInfo dataItem) {
            toDelete(dataItem);
        }

        @Override
        public void onEditClick(CompanyAddressInfo dataItem) {
            toEdit(dataItem);
        }
        @Override
        public void onUpClick(CompanyAddressInfo dataItem) {
            toMoveUp(dataItem);
        }
        @Override
        public void onDownClick(CompanyAddressInfo dataItem) {
            toMoveDown(dataItem);
        }
    };
}
