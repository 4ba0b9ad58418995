/*
 * Shows one address on an AMap MapView with a marker, along with its title, address and distance.
 * It also offers a button that passes the coordinates to MapHelper.openMap. The address arrives as
 * a serializable MapAddressInfo extra written by startActivity and read in initParms; without it
 * an empty MapAddressInfo is used. The map's lifecycle is forwarded from this activity's onResume,
 * onPause, onSaveInstanceState and onDestroy after initData calls mvMap.onCreate.
 */
package com.pm.product.zp.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.pm.product.zp.R;
import com.pm.product.zp.base.common.amap.AMapUtils;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.MapHelper;
import com.pm.product.zp.base.utils.StringUtils;
import com.pm.product.zp.model.MapAddressInfo;

public class MapActivity extends AppBaseActivity {


    /**
     * Extra key shared by startActivity and initParms.
     */
    private static String MAP_ADDRESS_DATA = "addressData" ;


    private static MapActivity instance = null ;

    public static MapActivity getInstance() {
        return instance;
    }


    //地址信息
    private MapAddressInfo addressData = new MapAddressInfo() ;

    public static void startActivity(Activity baseActivity, MapAddressInfo addressData) {
        Intent intent = new Intent(baseActivity,MapActivity.class);
        intent.putExtra(MAP_ADDRESS_DATA,addressData) ;
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Only replaces the default address when the extra is present.
        if (parms != null && parms.containsKey(MAP_ADDRESS_DATA)){
            addressData = (MapAddressInfo) parms.getSerializable(MAP_ADDRESS_DATA) ;
        }
        AppUtils.initBar(this,false,false);
    }

    private MapView mvMap ;

    private PmTextView tvTitle ;
    private PmTextView tvAddress ;
    private PmTextView tvDistance ;
    private PmTextView tvToDestination ;

    private Handler handler = null ;


    @Override
    public int bindLayout() {
        return R.layout.activity_map;
    }

    @Override
    public void initView(View view) {
        instance = this ;
        handler = new Handler();
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        tvTitle = (PmTextView) $(R.id.tv_title) ;
        mvMap =(MapView) $(R.id.mv_map) ;
        tvAddress = (PmTextView) $(R.id.tv_address) ;
        tvDistance = (PmTextView) $(R.id.tv_distance) ;
        tvToDestination = (PmTextView) $(R.id.tv_to_destination) ;
    }

    private void initData(){
        //初始化地图
        mvMap.onCreate(getSavedInstanceState());
        // LatLng takes latitude first, while AMapUtils.getDistance below takes longitude first.
        LatLng latLng = new LatLng(addressData.getAddressLat(),addressData.getAddressLng()) ;
        mvMap.getMap().addMarker(new MarkerOptions().position(latLng).snippet("DefaultMarker"));
        // Centres the camera on the marker.
        mvMap.getMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        //初始化界面信息
        tvTitle.setText(addressData.getTitle());
        tvAddress.setText(addressData.getAddress());
        // The raw distance from AMapUtils.getDistance is formatted for display by
        // StringUtils.getDistanceShow.
        tvDistance.setText(StringUtils.getDistanceShow(AMapUtils.getDistance(addressData.getAddressLng(),addressData.getAddressLat())));
    }

    private void initEvent(){
        tvToDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are passed as strings, latitude then longitude, followed by the
                // address text.
                MapHelper.openMap(MapActivity.getInstance(), String.valueOf(addressData.getAddressLat()), String.valueOf(addressData.getAddressLng()), addressData.getAddress());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mvMap.onDestroy();
        // Clears the static reference only if it still points at this activity.
        if (instance == this) instance = null ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
        mvMap.onSaveInstanceState(outState);
    }
}
