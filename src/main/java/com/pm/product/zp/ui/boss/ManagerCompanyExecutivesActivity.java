/*
 * Lets a boss user manage the company's executives list. It fetches the list for the stored
 * company id and builds one row view per entry, whose clicks route to delete, edit, move up or
 * move down. Delete and the moves go to the server and rebuild the rows from the reply. Adding and
 * editing open EditCompanyExecutivesActivity, and the entry it returns is merged into dataList
 * here without a request from this screen. finish returns the list to the caller as JSON.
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
import com.pm.product.zp.model.CompanyExecutivesInfo;
import com.pm.product.zp.ui.boss.widgets.ManagerCompanyExecutivesItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class ManagerCompanyExecutivesActivity extends AppBaseActivity {

    //--------------------------------------------------variable
    private int REQUEST_NEW = 101;
    /**
     * Request codes that tell onActivityResult whether the returned entry should be appended or
     * merged into an existing one.
     */
    private int REQUEST_EDIT = 102;

    //-----------------------------------------------static variable
    private static ManagerCompanyExecutivesActivity instance; //实例引用
    /**
     * Holds the activity set in initView. It is null before then and after onDestroy, and it
     * serves as the context for callbacks, rows and editor launches.
     */
    public static ManagerCompanyExecutivesActivity getInstance(){
        return instance;
    }

    //--------------------------------------------------init widget
    private PmTextView tvTitle; //标题
    private LinearLayout llDataList; //数据列表
    private LinearLayout llAddItem; //添加

    //--------------------------------------------------data
    private List<CompanyExecutivesInfo> dataList = new ArrayList<CompanyExecutivesInfo>();

    //---------------------------------------------------handler
    private Handler handler = null;

    //---------------------------------------------------service
    private ApiService apiService = null;

    /**
     * Started for a result so that the caller gets the JSON executives list written in finish().
     */
    public static void startActivity(Activity baseActivity,int requestCode) {
        Intent intent = new Intent(baseActivity,ManagerCompanyExecutivesActivity.class);
        baseActivity.startActivityForResult(intent,requestCode);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // initDataList needs apiService during initView, so this must run first.
        apiService = getRetrofit().create(ApiService.class);
        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_manager_company_executives;
    }

    @Override
    public void initView(final View view) {
        //数据初始化 控件初始化
        instance = this;
        handler = new Handler();
        // Views are bound before loading because the callback fills llDataList and initEvent uses
        // llAddItem.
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
        tvTitle.setText("公司高管");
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
                // An empty CompanyExecutivesInfo is handed to the editor. Whatever it returns
                // under RESPONSE_DATA is appended as is in onActivityResult.
                EditCompanyExecutivesActivity.startActivity(ManagerCompanyExecutivesActivity.getInstance(),new CompanyExecutivesInfo(),REQUEST_NEW);
            }
        });
    }

    private void initDataList() {
        BossInfo bossInfo = BossDataUtil.getBossInfo();
        HashMap<String,Object> params = getDefaultParams();
        params.put("companyId",bossInfo.getCompanyId());
        // The asynchronous reply replaces dataList wholesale; rows are rebuilt only when the
        // server sends a list.
        apiService.getCompanyExecutivesList(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyExecutivesInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyExecutivesInfo>>> response) {
                dataList.clear();
                if(response.body().data!=null) {
                        dataList.addAll(response.body().data);
                        loadDataList();
                }
            }
        });
    }

    private void loadDataList() {
        // Drops all row views and recreates one per entry in list order. This is the only place
        // the rows are drawn, so every mutation calls it afterwards.
        llDataList.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A single LayoutParams instance is shared by every row, giving each the same top margin.
        layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_22);

        for(final CompanyExecutivesInfo dataItem:dataList) {
            ManagerCompanyExecutivesItemView itemView = new ManagerCompanyExecutivesItemView(ManagerCompanyExecutivesActivity.getInstance());
            // Row clicks come back through onItemEventListener carrying that row's entry.
            itemView.initItem(dataItem,onItemEventListener);
            itemView.setLayoutParams(layoutParams);
            llDataList.addView(itemView);

        }
    }


    private void toDelete(final CompanyExecutivesInfo dataItem) {

        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        // Only the id is sent. The entry leaves dataList, by List.remove with equals, only after
        // the server reports success.
        apiService.removeCompanyExecutives(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<Object>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                //删除成功
                dataList.remove(dataItem);
                loadDataList();
            }
        });


    }

    private void toEdit(final CompanyExecutivesInfo dataItem) {
        // Unlike the address screen, the list entry itself is passed to the editor; the result is
        // matched back by id.
        EditCompanyExecutivesActivity.startActivity(ManagerCompanyExecutivesActivity.getInstance(),dataItem,REQUEST_EDIT);
    }
    private void toMoveUp(final CompanyExecutivesInfo dataItem) {

        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        // The reply is the full reordered list, which becomes the new local order.
        apiService.moveUpCompanyExecutives(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyExecutivesInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyExecutivesInfo>>> response) {
                //上移成功
                dataList.clear();
                if(response.body().data!=null) {
                    dataList.addAll(response.body().data);
                    loadDataList();
                }
            }
        });
    }
    private void toMoveDown(final CompanyExecutivesInfo dataItem) {

        HashMap<String,Object> params = getDefaultParams();
        params.put("id",dataItem.getId());
        // Same as toMoveUp, in the other direction.
        apiService.moveDownCompanyExecutives(AppTools.getSignParams(params)).enqueue(new PmCallback<BaseCallModel<List<CompanyExecutivesInfo>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CompanyExecutivesInfo>>> response) {
                //下移成功
                dataList.clear();
                if(response.body().data!=null) {
                    dataList.addAll(response.body().data);
                    loadDataList();
                }
            }
        });
    }

    /********************************系统方法（startActivity、onclick、onActivityResult、finish等）*************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_NEW==requestCode&&resultCode==RESULT_OK) {
            //新增
            CompanyExecutivesInfo executivesInfo = (CompanyExecutivesInfo)data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            // The returned entry is appended at the end and shown right away.
            dataList.add(executivesInfo);
            loadDataList();
        }else if(REQUEST_EDIT==requestCode&&resultCode==RESULT_OK) {
            //编辑
            CompanyExecutivesInfo executivesInfo = (CompanyExecutivesInfo)data.getSerializableExtra(BaseConstant.RESPONSE_DATA);
            // Finds the first entry with the same id and copies four fields onto it: avatar, name,
            // introduction and position. For example, a result with id 5 patches the entry with id
            // 5. If no id matches, the list is redrawn unchanged.
            for(int i=0;i<dataList.size();i++) {
                if(dataList.get(i).getId()==executivesInfo.getId()) {
                    dataList.get(i).setAvatar(executivesInfo.getAvatar());
                    dataList.get(i).setName(executivesInfo.getName());
                    dataList.get(i).setIntroduction(executivesInfo.getIntroduction());
                    dataList.get(i).setPosition(executivesInfo.getPosition());
                    break;
                }
            }

            loadDataList();
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // fastjson serializes the current list and RESULT_OK is always set, so any exit returns
        // the list, changed or not.
        intent.putExtra(BaseConstant.RESPONSE_DATA, JSONArray.toJSONString(dataList));
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the reference still points to this instance, so a newer instance that
        // replaced it is not cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /********************************接口实现*************************************/



    private ManagerCompanyExecutivesItemView.OnItemEventListener onItemEventListener = new ManagerCompanyExecutivesItemView.OnItemEventListener() {
        // Delete and the moves call the server at once; edit opens the editor, and its result is
        // merged in onActivityResult.
        @Override
        public void onDeleteClick(CompanyExecutivesInfo dataItem) {
            toDelete(dataItem);
        }

        @Override
        public void onEditClick(CompanyExecutivesInfo dataItem) {
            toEdit(dataItem);
        }
        @Override
        public void onUpClick(CompanyExecutivesInfo dataItem) {
            toMoveUp(dataItem);
        }
        @Override
        public void onDownClick(CompanyExecutivesInfo dataItem) {
            toMoveDown(dataItem);
        }
    };
}
