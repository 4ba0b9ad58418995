/*
 * Uploads every file in the crash-log directory on external storage, one multipart request per
 * file, and deletes each file once its upload succeeds. Scanning runs on a new thread, and each
 * request completes asynchronously through Retrofit's enqueue. Shared static counters record how
 * many files were found and how many requests have ended. When the two are equal, the stored
 * listener is told that the batch is done.
 */
package com.pm.product.zp.base.utils;

import android.os.Build;
import android.os.Environment;

import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class UploadCrashLogUtil {

    /**
     * The listener is not touched here, so one set by an earlier call is still notified.
     */
    public static void uploadCrashLog() {
        uploadLog();
    }

    /**
     * Stores the listener in a static field before starting, so it outlives this call.
     */
    public static void uploadCrashLog(OnUploadDownListener onUploadDownListener) {
        _onUploadDownListener = onUploadDownListener;
        uploadLog();
    }

    private static OnUploadDownListener _onUploadDownListener;
    /**
     * Both counters are reset at the start of every batch. Completions of an earlier, unfinished
     * batch also advance uploadFileCount.
     */
    private static int totalFileCount = 0;
    private static int uploadFileCount = 0;

    /**
     * If storage is not mounted, the directory is missing or it is empty, no upload runs and
     * uploadDown is never reached, so the listener is not called.
     */
    private static void uploadLog() {
        totalFileCount = 0;
        uploadFileCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return;
                }
                String path = Environment.getExternalStorageDirectory().getPath() + BaseConstant.CRASH_LOG_PATH;
                File dir = new File(path);
                if (dir.exists()) {
                    File[] logFileList = dir.listFiles();
                    if (logFileList != null && logFileList.length > 0) {
                        // The total is set before any request is enqueued, so each completion
                        // compares against the full count.
                        totalFileCount = logFileList.length;
                        for (File logFile : logFileList) {
                            uploadExceptionLogFileToServer(logFile);
                        }
                    }
                }
            }
        }).start();
    }

    private static void uploadExceptionLogFileToServer(final File logFile) {
        List<MultipartBody.Part> fileList = new ArrayList<>();
        // The whole file is sent as the "file" form part, with a text media type and its own file
        // name.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("text/*"), logFile);
        final MultipartBody.Part mbp = MultipartBody.Part.createFormData("file", logFile.getName(), requestBody);
        fileList.add(mbp);
        ApiService uploadApiService = AppTools.getRetrofit(600L).create(ApiService.class);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ApiService.UPLOAD_LOG_FILE_URL);
        String token = ACacheUtils.getToken();
        // Request metadata goes in the query string that is passed to uploadFile; a blank token is
        // sent as 0.
        stringBuilder.append("?token=" + (StringUtils.isNotBlank(token) ? token : 0));
        stringBuilder.append("&userId=" + ACacheUtils.getUserId());
        stringBuilder.append("&deviceVersion=" + Build.MODEL);
        stringBuilder.append("&os=android");
        stringBuilder.append("&osVersion=" + Build.VERSION.SDK_INT);
        stringBuilder.append("&appVersion=" + BaseConstant.VERSION);
        stringBuilder.append("&apiVersion=" + BaseConstant.API_VERSION);
        Call<BaseCallModel<List<String>>> call = uploadApiService.uploadFile(fileList, stringBuilder.toString());
        call.enqueue(new PmCallback<BaseCallModel<List<String>>>(null) {
            @Override
            public void onSuc(Response<BaseCallModel<List<String>>> response) {
                try {
                    // The file is deleted only on success, so a file that failed to upload stays
                    // and is sent again next time.
                    logFile.delete();
                } catch (Exception e) {
                }

                uploadDown();
            }

            @Override
            public void onFail(int code, String message) {
                // Failures count as finished too, so the listener fires once every request has
                // ended, whatever the results.
                uploadDown();
            }
        });
    }

    private static void uploadDown() {
        uploadFileCount += 1;
        // Equality fires the listener once per batch; with three files it fires after the third
        // completion.
        if (uploadFileCount == totalFileCount) {
            if (_onUploadDownListener != null) {
                _onUploadDownListener.uploadDown();
            }
        }
    }

    public interface OnUploadDownListener {
        void uploadDown();
    }
}
