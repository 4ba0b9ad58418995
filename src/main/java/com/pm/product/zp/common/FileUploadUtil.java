/*
 * Sends local files to the upload endpoint as one multipart request and reports the outcome to an
 * OnUploadFileListener. Each path becomes a part, and signed query parameters are appended to
 * ApiService.UPLOAD_URL. The call runs asynchronously through Retrofit. When the server code is 0,
 * onFinish gets the server's string list; any other code, or a failure reported by PmCallback,
 * goes to onFail. One instance is shared through getInstance.
 */
package com.pm.product.zp.common;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.pm.product.zp.base.AppTools;
import com.pm.product.zp.base.common.retrofit.PmCallback;
import com.pm.product.zp.base.model.BaseCallModel;
import com.pm.product.zp.base.service.ApiService;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.utils.MD5;
import com.pm.product.zp.base.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Description 文件上传工具类
 */

public class FileUploadUtil {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static FileUploadUtil fileUploadUtil = null;
    private ApiService uploadApiService;

    public FileUploadUtil() {
        // The service is built once per instance, so every upload through the shared instance uses
        // this one client.
        uploadApiService = AppTools.getRetrofit(600L).create(ApiService.class);
    }

    public static FileUploadUtil getInstance() {
        if (fileUploadUtil == null) {
            fileUploadUtil = new FileUploadUtil();
        }
        return fileUploadUtil;
    }

    /**
     * 批量上传
     *
     * @param baseActivity
     * @param bizType
     * @param pathList
     * @param onUploadFileListener
     */
    public void uploadFile(final AppBaseActivity baseActivity, final int bizType, ArrayList<String> pathList, final OnUploadFileListener onUploadFileListener) {
        // 创建 RequestBody，用于封装 请求RequestBody
        String fileMD5="";
        List<MultipartBody.Part> fileList = new ArrayList<>();
        for (String filePath : pathList) {
            File file = new File(filePath);
            // The digest is reassigned on every pass, so after the loop it is the digest of the
            // last path. For paths a and b, the digest of b is sent. With an empty list it keeps
            // its initial value and no parts are built.
            fileMD5=MD5.getStreamMD5(filePath);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            // MultipartBody.Part  和后端约定好Key，这里的partName是用file
            MultipartBody.Part mbp = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
            fileList.add(mbp);
        }
        String uploadURL = "";
        HashMap<String, Object> params = AppTools.getFileParams();
        params.put("bizType", bizType);
        params.put("fileMD5", fileMD5);
        // The root flag is added only when more than one part was built.
        if (fileList.size() > 1) {
            params.put("root", 1);
        }
        params = AppTools.getSignParams(params);
        try {
            // apiKeyStr is read from the map that signing returns, then URL-encoded because values
            // are later joined into the query string as raw text. If encoding throws, the
            // exception is swallowed and the value stays as it was.
            params.put("apiKeyStr", URLEncoder.encode(params.get("apiKeyStr").toString(), "utf-8"));
        } catch (Exception ex) {

        }
        Log.i("File_UPLOAD", "uploadFile: " + JSONObject.toJSONString(params));
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            System.out.println(entry.getKey() + ":" + entry.getValue());
            // The first entry starts the query with "?" and each later entry adds "&". For
            // example, bizType 3 then fileMD5 x gives ?bizType=3&fileMD5=x, in HashMap iteration
            // order. Only apiKeyStr is encoded.
            if (StringUtils.isNotBlank(uploadURL)) {
                uploadURL += "&" + entry.getKey() + "=" + entry.getValue().toString();
            } else {
                uploadURL = "?" + entry.getKey() + "=" + entry.getValue().toString();
            }
        }
        uploadURL = ApiService.UPLOAD_URL + uploadURL;
        Log.i("File_UPLOAD", "Upload URL: " + uploadURL);
        uploadApiService.uploadFile(fileList, uploadURL).enqueue(new PmCallback<BaseCallModel<List<String>>>(baseActivity) {
            @Override
            public void onSuc(Response<BaseCallModel<List<String>>> response) {
                // A server code of 0 means success. Otherwise the server's own code and message
                // are passed to onFail.
                if (response.body().code == 0) {
                    if (onUploadFileListener != null) {
                        onUploadFileListener.onFinish(response.body().data);
                    }
                } else {
                    if (onUploadFileListener != null) {
                        onUploadFileListener.onFail(response.body().code, response.body().message);
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Failures reported by PmCallback reach the listener with the same code and
                // message.
                if (onUploadFileListener != null) {
                    onUploadFileListener.onFail(code, message);
                }
            }
        });
    }

    public interface OnUploadFileListener {
        /**
         * Receives the server's returned list, not the local paths.
         */
        void onFinish(List<String> pathList);

        void onFail(int code, String message);
    }

}
