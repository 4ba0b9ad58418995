package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for versionchecklib's AVersionService: on start it POSTs the JSON body to the URL
 * (OkHttp, on a worker thread) and hands the answer to onResponses on the main thread. An HTTP
 * failure stops the service without calling onResponses. showVersionDialog starts the activity
 * given to VersionParams (a new task) with the download URL, title, message and bundle as extras
 * (see VersionDialogActivity), then stops the service. Declare the subclass in the manifest.
 */
public abstract class AVersionService extends Service {
    static final String EXTRA_URL = "versionchecklib.url";
    static final String EXTRA_BODY = "versionchecklib.body";
    static final String EXTRA_ACTIVITY = "versionchecklib.activity";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String activityClassName;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent.getStringExtra(EXTRA_URL);
        final String body = intent.getStringExtra(EXTRA_BODY);
        activityClassName = intent.getStringExtra(EXTRA_ACTIVITY);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final String text = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponses(AVersionService.this, text);
                        }
                    });
                } catch (IOException e) {
                    stopSelf();
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg, Bundle paramBundle) {
        Intent intent = new Intent()
                .setComponent(new ComponentName(this, activityClassName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(VersionDialogActivity.EXTRA_DOWNLOAD_URL, downloadUrl)
                .putExtra(VersionDialogActivity.EXTRA_TITLE, title)
                .putExtra(VersionDialogActivity.EXTRA_UPDATE_MSG, updateMsg)
                .putExtra(VersionDialogActivity.EXTRA_PARAM_BUNDLE, paramBundle);
        startActivity(intent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
