/*
 * An Android service meant to be started, not bound, that ties observer registration to its
 * lifecycle. onCreate calls registerSystemMessageObservers(true) and onDestroy calls it with
 * false, so registering and unregistering stay paired.
 */
package com.pm.product.zp.base.service.biz;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class IMService extends Service {

    private static String TAG = IMService.class.getName();

    private boolean isRegister = false;

    public IMService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, possibly calling
        // this again with a null intent.
        return START_STICKY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null means bind requests get no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerSystemMessageObservers(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerSystemMessageObservers(false);
    }


    private void registerSystemMessageObservers(boolean register) {

    }
}
