/*
 * Lets the user pick a city from two linked lists and hands it back to the caller as an activity
 * result. A background thread loads the base city list. It then prepends hot, often-used and
 * located-city groups, each wrapped as a pseudo-province whose subList holds its cities, and posts
 * the finished list to the UI through the Handler. Tapping a province refills the two-column city
 * grid with its subList. Tapping a city saves it as often-used and returns it under RESPONSE_DATA
 * with RESULT_OK.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.BaseDataUtil;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmDivItemDecoration;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.model.BaseCity;
import com.pm.product.zp.ui.common.adapter.CityListAdapter;
import com.pm.product.zp.ui.common.adapter.ProvinceListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends AppBaseActivity {

    /**
     * 当前实例
     */
    private static SelectCityActivity instance;

    /**
     * 获取当前实例
     */
    public static SelectCityActivity getInstance() {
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
     * Launched for a result, so the caller gets the chosen city back with this requestCode.
     */
    public static void startActivity(Activity baseActivity, int requestCode) {
        Intent intent = new Intent(baseActivity, SelectCityActivity.class);
        baseActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化传递参数
     *
     */
    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        AppUtils.initBar(this, false, false);
    }

    /**
     * 绑定布局
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_select_city;
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initView(View view) {
        //设置当前实例
        instance = this;
        //用户操作句柄
        handler = new Handler();
        //初始化视图
        initView();
        //加载数据
        initData();
    }

    //用户操作句柄
    private Handler handler = null;
    //维护数据
    private SuperRecyclerView rlProvinceList; //省份列表
    private SuperRecyclerView rlCityList; //城市列表

    private ProvinceListAdapter provinceListAdapter;
    private CityListAdapter cityListAdapter;
    private GridLayoutManager cityListGridLayoutManager;

    /**
     * 初始化视图
     *
     */
    private void initView() {
        //省份列表
        rlProvinceList = (SuperRecyclerView) findViewById(R.id.rl_province);
        rlProvinceList.setLayoutManager(new LinearLayoutManager(this));
        rlProvinceList.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_0), false));
        provinceListAdapter = new ProvinceListAdapter(this);
        provinceListAdapter.setOnItemEventListener(new ProvinceListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BaseCity dataItem) {
                //重新加载城市列表
                cityListAdapter.setData(dataItem.getSubList());
                // Resets the grid to the top so the new group is not shown mid-scroll.
                cityListGridLayoutManager.scrollToPosition(0);
            }
        });
        rlProvinceList.setAdapter(provinceListAdapter);

        //城市列表
        rlCityList = (SuperRecyclerView) findViewById(R.id.rl_city);
        cityListGridLayoutManager = new GridLayoutManager(this, 2);
        rlCityList.setLayoutManager(cityListGridLayoutManager);
        rlCityList.addItemDecoration(new PmDivItemDecoration(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_20), false));
        cityListAdapter = new CityListAdapter(this);
        cityListAdapter.setOnItemEventListener(new CityListAdapter.OnItemEventListener() {
            @Override
            public void onItemClick(BaseCity dataItem) {
                //保存此数据
                try {
                    // A failure to save the often-used city is ignored, so the selection is still
                    // returned.
                    CityDataUtil.saveOftenUseCity(dataItem);
                } catch (Exception ex) {
                }
                //选择城市
                selectCity(dataItem);
            }
        });
        rlCityList.setAdapter(cityListAdapter);
    }

    /**
     * 加载数据
     *
     */
    private void initData() {
        //显示进度条
        showLoading();
        //加载数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载所有城市列表
                try {
                    // If this throws, allCityList keeps its initial empty list, and the groups
                    // below are still prepended to it.
                    allCityList = BaseDataUtil.getCityList();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //加载热门城市列表
                try {
                    // Each add(0, …) pushes the earlier groups down, so with every group present
                    // the order is located city, often-used, hot, then the base provinces.
                    List<BaseCity> hotCityList = BaseDataUtil.getHotCityList();
                    if (hotCityList.size() > 0) {
                        BaseCity hotCity = new BaseCity();
                        hotCity.setName("热门城市");
                        hotCity.setSubList(hotCityList);
                        allCityList.add(0, hotCity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //加载常用城市列表
                try {
                    List<BaseCity> oftenUserCityList = CityDataUtil.getOftenUseCityList();
                    if (oftenUserCityList.size() > 0) {
                        BaseCity oftenUseCity = new BaseCity();
                        oftenUseCity.setName("常用城市");
                        oftenUseCity.setSubList(oftenUserCityList);
                        allCityList.add(0, oftenUseCity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //加载定位城市
                try {
                    BaseCity cityData = CityDataUtil.getLocationCity();
                    // The located-city group is added only when the stored city has a positive id.
                    if (cityData.getId() > 0) {
                        BaseCity locationCity = new BaseCity();
                        locationCity.setName("定位城市");
                        // Relies on a new BaseCity exposing a mutable subList; any exception here
                        // is caught, and the group is skipped.
                        locationCity.getSubList().add(cityData);
                        allCityList.add(0, locationCity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //显示数据
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //显示省份数据
                        provinceListAdapter.setData(allCityList);
                        // The first group is preselected in the city grid, which is the located
                        // city when one exists; an empty list leaves the grid empty.
                        if (allCityList.size() > 0) {
                            cityListAdapter.setData(allCityList.get(0).getSubList());
                        }

                        //隐藏进度条
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    //维护数据
    private List<BaseCity> allCityList = new ArrayList<>(); //所有的城市列表

    /**
     * 选择城市并返回结果
     *
     * @param cityData 选中的城市
     */
    private void selectCity(BaseCity cityData) {
        //传递参数
        Intent intent = new Intent();
        // putExtra accepts BaseCity directly, so BaseCity is Serializable or Parcelable.
        intent.putExtra(BaseConstant.RESPONSE_DATA, cityData);
        //设置返回值
        setResult(Activity.RESULT_OK, intent);
        //关闭当前页面
        finish();
    }
}
