/*
 * The main screen shared by both roles. It adds every tab page once into one container, hiding all
 * but the first, and a tab tap shows that page and hides the rest. The message tab's badge follows
 * ReminderManager's unread count, registered in initView and unregistered in onDestroy. doBusiness
 * marks the system as started, posts the notifications queued before that to run after the window
 * is laid out, and once the coarse-location permission is granted reads one position into
 * BaseConstant.
 */
package com.pm.product.zp.ui.common;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.sqlite.util.CityDataUtil;
import com.pm.product.zp.base.receiver.CustomNotificationUtil;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.utils.PermissionUtil;
import com.pm.product.zp.im.helper.NotificationHelper;
import com.pm.product.zp.im.reminder.ReminderManager;
import com.pm.product.zp.ui.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 两种身份主界面的共同部分：底部标签切换各页（每页只添加一次，之后显示/隐藏），
 * 消息标签显示未读数，系统启动后发出启动前缓存的自定义通知，并取一次当前位置
 */
public abstract class MainTabActivity extends AppBaseActivity implements ReminderManager.UnreadNumChangedCallback {

    private Fragment[] fragments;
    private View[] tabs;
    private TextView tvMessageUnread;

    /** 各标签页 **/
    protected abstract Fragment[] getTabFragments();

    /** 各标签按钮的id，顺序与标签页相同 **/
    protected abstract int[] getTabIds();

    @Override
    public void initView(View view) {
        fragments = getTabFragments();
        int[] tabIds = getTabIds();
        tabs = new View[tabIds.length];
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The loop runs over the pages and reads tabIds by the same index, so getTabIds must
        // return at least as many ids as getTabFragments returns pages, in the same order.
        for (int i = 0; i < fragments.length; i++) {
            // Every page is added here and afterwards only hidden or shown, so each keeps its
            // views and state across tab switches.
            transaction.add(R.id.fl_content, fragments[i]);
            if (i > 0) {
                transaction.hide(fragments[i]);
            }
            final int index = i;
            tabs[i] = $(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        transaction.commit();
        // Page 0 is the only page left visible, so its button starts selected to match.
        tabs[0].setSelected(true);
        tvMessageUnread = $(R.id.tv_message_unread);
        // Hidden until a callback reports a count above 0.
        tvMessageUnread.setVisibility(View.GONE);
        // Paired with the unregister call in onDestroy.
        ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
    }

    @Override
    public void doBusiness(Context mContext) {
        // 系统启动完成：此后收到的通知直接显示，启动前缓存的通知在界面显示后发出
        Constant.SYSTEM_STARTED = true;
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The queue is copied and then cleared, so the loop walks a snapshot and each
                // queued entry is sent once.
                List<JSONObject> notifications = new ArrayList<>(Constant.CUSTOM_NOTIFICATION_LIST);
                Constant.CUSTOM_NOTIFICATION_LIST.clear();
                NotificationHelper helper = new NotificationHelper(MainTabActivity.this);
                for (JSONObject notification : notifications) {
                    CustomNotificationUtil.sendNotification(helper, notification);
                }
            }
        });
        // 定位：取得权限后取一次当前位置
        PermissionUtil.getPermissionCoarseLocation(new PermissionUtil.OnGetPermissionFinishListener() {
            @Override
            public void onFinish() {
                locate();
            }
        });
    }

    /** 取一次位置（最近一次的，没有则等一次更新），没有位置时保留原值 **/
    private void locate() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Uses only the network provider. A cached fix is used at once; otherwise, if the provider
        // is enabled, one update is requested. If the provider is disabled, nothing happens and
        // the earlier values stay.
        Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null) {
            onLocation(last);
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Passing the main looper makes onLocationChanged run on the UI thread, where
            // onLocation writes the shared BaseConstant fields.
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
    }

    /** 设置当前经纬度，并由 Geocoder 设置当前地址和定位城市（没有 Geocoder 或地址时保留原值） **/
    private void onLocation(Location location) {
        // Coordinates are stored before geocoding, so they update even when the address lookup
        // below fails or finds nothing.
        BaseConstant.CURRENT_LONGITUDE = location.getLongitude();
        BaseConstant.CURRENT_LATITUDE = location.getLatitude();
        try {
            // Asks for at most one result. The address and city are written only when that first
            // result has a locality, so a result without one leaves both unchanged.
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                BaseConstant.CURRENT_ADDRESS = addresses.get(0).getAddressLine(0);
                CityDataUtil.saveLocationCity(addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            // 没有 Geocoder 服务
        }
    }

    /** 切换到第index个标签页 **/
    public void selectTab(int index) {
        // Each call rebuilds the whole tab state, meaning every button's selected flag and every
        // page's visibility. With three tabs, index 1 shows page 1 and hides pages 0 and 2, and an
        // index outside the range selects nothing and hides all pages.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        // commitAllowingStateLoss lets the switch apply even after the activity has saved its
        // state, though that change is then not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onUnreadNumChanged(int unreadNum) {
        // For example, 0 hides the badge, 5 shows "5", and 120 shows "99+".
        tvMessageUnread.setVisibility(unreadNum > 0 ? View.VISIBLE : View.GONE);
        tvMessageUnread.setText(unreadNum > 99 ? "99+" : String.valueOf(unreadNum));
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initView, before the base class's teardown runs.
        ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        super.onDestroy();
    }
}
