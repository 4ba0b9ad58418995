/*
 * Lets the user choose a province, city and county and type a detailed address, then returns the
 * filled AddressInfo to the caller as the activity result. startActivity passes the starting
 * address and a title as extras, and initParms reads them back. initView wires the views. initData
 * loads the city tree on a worker thread, fills location defaults when no city is set, and posts
 * back to fill the views, the saved-address list and the picker. initEvent wires typing, focus,
 * the confirm button, the city picker and clearing history. The shared fromSearchResult flag keeps
 * text set by code from starting an AMap input-tips query.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.model.AddressHistoryData;
import com.pm.product.zp.base.common.sqlite.util.AddressHistoryDataUtil;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.ui.widgets.PmScrollView;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.AddressInfo;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.model.picker.CityBean;
import com.pm.product.zp.ui.common.adapter.SearchAddressListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：选择地址
 */
public class EditAddressActivity extends AppBaseActivity {

    /**
     * Static handle to the live activity, used as the Context for the list layout, adapter and
     * AMap queries.
     */
    private static EditAddressActivity instance;

    public static EditAddressActivity getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points at this object, so destroying an old instance does not
        // wipe out a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Extra keys written by startActivity and read back in initParms.
     */
    private static String ADDRESS_TITLE = "addressTitle";
    private static String ADDRESS_DATA = "addressData";

    /**
     * The caller gets RESULT_OK with the edited AddressInfo under BaseConstant.RESPONSE_DATA only
     * when the confirm button passes validation; any other exit sets no result here.
     */
    public static void startActivity(Activity baseActivity, AddressInfo address, String title, int requestCode) {
        Intent intent = new Intent(baseActivity, EditAddressActivity.class);
        intent.putExtra(ADDRESS_DATA, address);
        intent.putExtra(ADDRESS_TITLE, title);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    private String addressTitle = "";
    /**
     * Empty default used when no address extra is passed; a city id of 0 is treated throughout as
     * no city chosen.
     */
    private AddressInfo addressData = new AddressInfo();

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        if(parms!= null) {
            if(parms.containsKey(ADDRESS_DATA)){
                addressData = (AddressInfo) parms.getSerializable(ADDRESS_DATA);
            }
            if(parms.containsKey(ADDRESS_TITLE)){
                addressTitle = parms.getString(ADDRESS_TITLE);
            }
        }

        AppUtils.initBar(this,false,false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_edit_address;
    }

    @Override
    public void initView(final View view) {
        // instance is set before anything else in setup, because initView and the address text
        // listener use getInstance() as their Context.
        instance = this;

        // Created on the thread running setup, so work posted from the loader thread and the
        // picker callback runs back on that thread.
        handler = new Handler();
        // initView must run first because initData's posted block and initEvent's listeners touch
        // the views. initEvent builds pvCity before the posted block can run, because that block
        // waits until this call returns.
        initView();
        initData();
        initEvent();
    }

    private PmTextView tvTitle;
    private RelativeLayout rlCity;
    private PmTextView tvCity;
    private PmClearEditText cetAddress;
    private PmTextView tvSure;

    private SuperRecyclerView rlDataListView;
    private SearchAddressListAdapter dataListAdapter;

    private PmScrollView psvAddressHistory;
    private LinearLayout llAddressHistoryList;
    private PmTextView tvClearAddressHistory;

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(addressTitle);
        rlCity = findViewById(R.id.rl_city);
        tvCity = findViewById(R.id.tv_city);

        cetAddress = findViewById(R.id.cet_address);

        tvSure = findViewById(R.id.tv_sure);

        rlDataListView = findViewById(R.id.rl_data_list);
        rlDataListView.setLayoutManager(new LinearLayoutManager(getInstance()));
        rlDataListView.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0),false));
        dataListAdapter = new SearchAddressListAdapter(getInstance());
        dataListAdapter.setOnItemEventListener(new SearchAddressListAdapter.OnItemEventListener() {

            @Override
            public void onItemClick(Tip dataItem) {

                // Only the coordinates come from the tip; province, city and county stay as they
                // were, and a tip without a point leaves the old coordinates.
                LatLonPoint pt = dataItem.getPoint();
                if (pt != null) {
                    addressData.setAddressLat(pt.getLatitude());
                    addressData.setAddressLng(pt.getLongitude());
                }

                // Set before setText so the text listener ignores this change and does not query
                // tips for the chosen name; it stays set until the field gains focus again.
                fromSearchResult = true;
                cetAddress.setText(dataItem.getName());
                cetAddress.setSelection(cetAddress.getText().toString().length());

                rlDataListView.setVisibility(View.GONE);

                resetSureBtn();
            }
        });
        rlDataListView.setAdapter(dataListAdapter);

        psvAddressHistory = findViewById(R.id.psv_address_history);
        llAddressHistoryList = findViewById(R.id.ll_address_history_list);
        tvClearAddressHistory = findViewById(R.id.tv_clear_address_history);
    }

    /**
     * The three lists run in parallel: cityList.get(i) holds the cities of provinceList.get(i),
     * and countyList.get(i).get(j) holds the counties of that city. The picker and onOptionsSelect
     * index them by the same positions.
     */
    private OptionsPickerView pvCity;
    private ArrayList<CityBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<CityBean>> cityList = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<CityBean>>> countyList = new ArrayList<>();
    private Handler handler = null;

    /**
     * The loading dialog stays up until the posted block on the handler hides it, after the city
     * tree and any location defaults are ready.
     */
    private void initData() {
        showLoading("定位中...");

        // Reads the city tree off the UI thread. The lists are written here and read on the UI
        // thread only after the handler post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If reading or walking the tree throws, the lists keep whatever provinces were
                // completed, and the picker shows just those.
                try{
                    List<BaseCity> allCity = BaseDataUtil.getCityList();

                    for(BaseCity provinceData : allCity){
                        ArrayList<CityBean> provinceCityList = new ArrayList<>();
                        ArrayList<ArrayList<CityBean>> provinceCountyList = new ArrayList<>();
                        // Each level gets a placeholder with id 0 and an empty name when it has no
                        // children, so every index the picker can return resolves. For example, a
                        // province with no cities gives cityList[i] = [(0,"")] and countyList[i] =
                        // [[(0,"")]].
                        if(provinceData.getSubList()!=null && provinceData.getSubList().size()!=0) {
                            for (BaseCity cityData : provinceData.getSubList()) {
                                provinceCityList.add(new CityBean(cityData.getId(), cityData.getName()));

                                ArrayList<CityBean> cityCountyList = new ArrayList<>();
                                if (cityData.getSubList() != null && cityData.getSubList().size() != 0) {
                                    for (BaseCity countyData : cityData.getSubList()) {
                                        cityCountyList.add(new CityBean(countyData.getId(), countyData.getName()));
                                    }
                                } else {
                                    // A city without counties gets one empty county, so
                                    // countyList[i][j] is never an empty list.
                                    cityCountyList.add(new CityBean(0L,""));
                                }
                                provinceCountyList.add(cityCountyList);
                            }
                        }else{
                            provinceCityList.add(new CityBean(0L,""));
                            ArrayList<CityBean> cityCountyList = new ArrayList<>();
                            cityCountyList.add(new CityBean(0L,""));
                            provinceCountyList.add(cityCountyList);
                        }

                        // All three lists are appended in the same pass, which keeps their indexes
                        // aligned.
                        provinceList.add(new CityBean(provinceData.getId(),provinceData.getName()));
                        cityList.add(provinceCityList);
                        countyList.add(provinceCountyList);
                    }
                }catch (Exception e){}

                // With no city passed in, the city comes from the located city and the province
                // from its parent. The address and coordinates come from the BaseConstant
                // current-location values, and the county is left untouched. If this fails, the
                // city id stays 0 and the confirm button stays disabled.
                if(addressData.getCityId() == 0) {
                    try {
                        BaseCity locationCity = CityDataUtil.getLocationCity();
                        addressData.setCityId(locationCity.getId());
                        addressData.setCityName(locationCity.getName());
                        addressData.setProvinceId(locationCity.getParentData().getId());
                        addressData.setProvinceName(locationCity.getParentData().getName());
                        addressData.setAddress(BaseConstant.CURRENT_ADDRESS);
                        addressData.setAddressLat(BaseConstant.CURRENT_LATITUDE);
                        addressData.setAddressLng(BaseConstant.CURRENT_LONGITUDE);
                    }catch(Exception e){}
                }

                // View updates and the picker data must happen on the handler's thread, not on
                // this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        resetAddress();

                        resetSureBtn();

                        initAddressKeyHistory();

                        pvCity.setPicker(provinceList, cityList, countyList);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the label as "province city", adding the county only when its id is above 0. For
     * example, countyId 0 gives "P C" and countyId 5 gives "P C county".
     */
    private void resetAddress() {
        String cityInfo = addressData.getProvinceName() + " " + addressData.getCityName();
        if(addressData.getCountyId()>0) {
            cityInfo += (" " + addressData.getCountyName());
        }
        tvCity.setText(cityInfo);

        // Marks the following setText as coming from code, so the listener skips the tips query.
        fromSearchResult = true;
        cetAddress.setText(addressData.getAddress());
        cetAddress.setSelection(cetAddress.getText().toString().length());
    }

    /**
     * Rebuilds the saved-address rows from storage each time it is called, and hides the panel
     * when there are none. Each row keeps its record as the view tag, so one shared click listener
     * serves every row.
     */
    private void initAddressKeyHistory(){
        try{
            List<AddressHistoryData> addressHistoryDataList = AddressHistoryDataUtil.getAddressHistoryList();
            if(addressHistoryDataList.size()>0) {
                psvAddressHistory.setVisibility(View.VISIBLE);
                llAddressHistoryList.removeAllViews();

                View.OnClickListener itemClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies every saved field into addressData, replacing city, county and
                        // coordinates together. resetAddress then refreshes the label and text
                        // without triggering a tips query.
                        AddressHistoryData addressHistoryData = (AddressHistoryData)v.getTag();

                        addressData.setAddressLat(addressHistoryData.getAddressLat());
                        addressData.setAddress(addressHistoryData.getAddress());
                        addressData.setProvinceName(addressHistoryData.getProvinceName());
                        addressData.setAddressLng(addressHistoryData.getAddressLng());
                        addressData.setProvinceId(addressHistoryData.getProvinceId());
                        addressData.setCountyName(addressHistoryData.getCountyName());
                        addressData.setCityId(addressHistoryData.getCityId());
                        addressData.setCityName(addressHistoryData.getCityName());
                        addressData.setCountyId(addressHistoryData.getCountyId());

                        resetAddress();
                        resetSureBtn();
                    }
                };

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.space_px_dp_88));

                // Each row has its own try, so one row that fails to inflate or fill is skipped
                // and the rest still show.
                for(AddressHistoryData addressHistoryData : addressHistoryDataList) {
                    try {
                        View itemView = getLayoutInflater().inflate(R.layout.activity_address_history_item, null);
                        itemView.setTag(addressHistoryData);

                        PmTextView tvSearchKey = itemView.findViewById(R.id.tv_address);
                        tvSearchKey.setText(addressHistoryData.getAddress());

                        itemView.setOnClickListener(itemClickListener);
                        itemView.setLayoutParams(layoutParams);

                        llAddressHistoryList.addView(itemView);
                    }catch(Exception e){}
                }
            }else{
                psvAddressHistory.setVisibility(View.GONE);
            }
        }catch (Exception e){}
    }

    /**
     * True while the address text was last set by code, from a tip, a history row or the loaded
     * defaults. Gaining focus resets it, so only user typing triggers tips queries.
     */
    private boolean fromSearchResult = false;

    private void initEvent() {
        cetAddress.setOnTextChangeListener(new PmClearEditText.OnTextChangeListener() {
            @Override
            public void change(String textValue) {
                // While the flag is set, the listener also skips resetSureBtn, so every code path
                // that sets the text calls resetSureBtn itself.
                if(!fromSearchResult){
                    resetSureBtn();

                    if(textValue.length()>0) {
                        // Tips are limited to the currently chosen city name via
                        // setCityLimit(true), so changing the city in the picker changes later
                        // suggestions.
                        InputtipsQuery inputquery = new InputtipsQuery(textValue, addressData.getCityName());
                        inputquery.setCityLimit(true);
                        Inputtips inputTips = new Inputtips(getInstance(),
                                inputquery);

                        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                            @Override
                            public void onGetInputtips(List<Tip> tipList, int rCode) {
                                // Any other return code leaves the list and its visibility as they
                                // were.
                                if (rCode == 1000) {// 正确返回
                                    dataListAdapter.setData(tipList);

                                    if (tipList.size() > 0) {
                                        rlDataListView.setVisibility(View.VISIBLE);
                                    } else {
                                        rlDataListView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                        inputTips.requestInputtipsAsyn();
                    }else{
                        // Clearing the text hides the suggestion list but leaves the stored
                        // coordinates unchanged.
                        rlDataListView.setVisibility(View.GONE);
                    }
                }
            }
        });
        cetAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    fromSearchResult = false;
                }
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The city check comes before the text check, so with neither set the user sees
                // the city prompt first.
                String address = cetAddress.getText().toString().trim();

                if(addressData.getCityId() == 0){
                    AppUtils.showTips("请选择城市");
                } else if (StringUtils.isBlank(address)) {
                    AppUtils.showTips("请填写详细地址");
                } else {
                    // The trimmed text overrides whatever address a tip, history row or location
                    // default put in addressData.
                    addressData.setAddress(address);

                    // A failure saving the history entry does not stop the result from being
                    // returned.
                    try{
                        AddressHistoryData addressHistoryData = new AddressHistoryData();

                        addressHistoryData.setAddressLat(addressData.getAddressLat());
                        addressHistoryData.setAddress(addressData.getAddress());
                        addressHistoryData.setProvinceName(addressData.getProvinceName());
                        addressHistoryData.setAddressLng(addressData.getAddressLng());
                        addressHistoryData.setProvinceId(addressData.getProvinceId());
                        addressHistoryData.setCountyName(addressData.getCountyName());
                        addressHistoryData.setCityId(addressData.getCityId());
                        addressHistoryData.setCityName(addressData.getCityName());
                        addressHistoryData.setCountyId(addressData.getCountyId());

                        AddressHistoryDataUtil.saveData(addressHistoryData);
                    }catch(Exception e){}

                    Intent intent = new Intent();
                    intent.putExtra(BaseConstant.RESPONSE_DATA,addressData);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });

        rlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvCity.show();
            }
        });

        // The picker is built here with no data; initData's posted block supplies the three lists
        // later.
        pvCity = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three picker indexes are used directly on the parallel lists. Picking a
                // province with no cities yields its placeholder city, with id 0, which makes
                // resetSureBtn disable the button. The coordinates are not touched by a city
                // change.
                addressData.setProvinceId(provinceList.get(options1).getId());
                addressData.setProvinceName(provinceList.get(options1).getName());

                addressData.setCityId(cityList.get(options1).get(options2).getId());
                addressData.setCityName(cityList.get(options1).get(options2).getName());

                addressData.setCountyId(countyList.get(options1).get(options2).get(options3).getId());
                addressData.setCountyName(countyList.get(options1).get(options2).get(options3).getName());

                // Unlike resetAddress, this label always includes the county name, even when it is
                // the empty placeholder.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvCity.setText(addressData.getProvinceName() + " " + addressData.getCityName()  + " " + addressData.getCountyName());
                        resetSureBtn();
                    }
                });
            }
        }).setTextColorCenter(0xFF333333)//设置选中项文字颜色
                .setTextColorOut(0xFFADADAD)
                .setDividerColor(0xFFCCCCCC)
                .setContentTextSize(24)
                .setLabels("","","")
                .setLineSpacingMultiplier(1.8f)
                .setLayoutRes(R.layout.pickerview_selector, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final ImageView tvSubmit = v.findViewById(R.id.iv_sure);
                        final ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        final PmTextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText("选择城市");

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires the OnOptionsSelectListener above with the
                                // current wheel positions, and only then is the dialog closed.
                                pvCity.returnData();
                                pvCity.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling dismisses the picker without calling returnData, so
                                // addressData keeps its previous city.
                                pvCity.dismiss();
                            }
                        });
                    }
                })
                .build();

        tvClearAddressHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored history and hides the panel. The rows stay inside the list
                // layout until initAddressKeyHistory rebuilds it.
                AddressHistoryDataUtil.clearData();
                psvAddressHistory.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Enables the confirm button only when the trimmed text is non-empty and a city id above 0 is
     * set; otherwise it greys it out and makes it unclickable.
     */
    private void resetSureBtn(){
        if(cetAddress.getText().toString().trim().length()>0 && addressData.getCityId()>0){
            tvSure.setClickable(true);
            tvSure.setBackgroundResource(R.drawable.bg_btn_16);
            tvSure.setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.btn_07_text_color));
        }else{
            tvSure.setClickable(false);
            tvSure.setBackgroundResource(R.color.colorAAAAAA);
            tvSure.setTextColor(ContextCompat.getColor(EditAddressActivity.this, R.color.white));
        }
    }

    /**
     * Runs a keyword POI search with empty type and city, asking for only the first page with one
     * result. The returned POIs go into the suggestion adapter, and the list is shown or hidden by
     * whether any came back.
     */
    private void searchAddress(final String inputAddress){
        PoiSearch.Query query = new PoiSearch.Query(inputAddress, "", "");
        query.setPageNum(0); // 设置查第一页
        query.setPageSize(1); //设置查找的数量

        PoiSearch poiSearch = new PoiSearch(getInstance(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                dataListAdapter.setData(poiResult.getPois());

                if (poiResult.getPois().size() > 0) {
                    rlDataListView.setVisibility(View.VISIBLE);
                }else{
                    rlDataListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }
}
