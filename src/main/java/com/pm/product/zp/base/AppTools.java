/*
 * Builds the Retrofit instances used to call the server and the common request parameters. Every
 * Retrofit comes from buildRetrofit, which points it at BaseConstant.SERVER_URL, runs callbacks on
 * the main thread and converts bodies with fastjson. getRetrofit(long) only swaps in a client with
 * other timeouts. getDefaultParams collects token, user id and version fields, and getSignParams
 * adds an MD5 of the sorted map under apiKeyStr, so it must run after every other parameter is in
 * place.
 */
package com.pm.product.zp.base;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pm.product.zp.base.utils.ACacheUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 网络请求工具：Retrofit 实例与公共参数
 */
public class AppTools {

    /** 默认超时 (秒) */
    private static final long DEFAULT_TIMEOUT = 30L;

    /**
     * Shared base client with 30-second connect, read and write timeouts, reused by every
     * getRetrofit() call.
     */
    private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build();

    /** 回调在主线程执行 */
    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posting to the main looper makes Retrofit's enqueue callbacks run on the UI thread,
            // where they can touch views directly.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static Retrofit getRetrofit() {
        return buildRetrofit(okHttpClient);
    }

    /**
     * @param timeout 超时 (秒)，上传文件使用
     */
    public static Retrofit getRetrofit(long timeout) {
        // newBuilder keeps the base client's settings and shares its connection pool and
        // dispatcher, changing only the three timeouts; getRetrofit(120), for example, allows two
        // minutes for an upload.
        return buildRetrofit(okHttpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build());
    }

    private static Retrofit buildRetrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BaseConstant.SERVER_URL)
                .client(client)
                .callbackExecutor(mainThreadExecutor)
                .addConverterFactory(new FastJsonConverterFactory())
                .build();
    }

    /**
     * 公共参数：登录令牌、用户、系统与版本
     */
    public static HashMap<String, Object> getDefaultParams() {
        HashMap<String, Object> params = new HashMap<>();
        // Token and user id are read from the cache when the map is built, so a map has to be
        // built fresh for each request rather than kept across a login or logout.
        params.put("token", ACacheUtils.getToken());
        params.put("userId", ACacheUtils.getUserId());
        params.put("os", "android");
        params.put("osVersion", Build.VERSION.SDK_INT);
        params.put("appVersion", BaseConstant.VERSION);
        params.put("apiVersion", BaseConstant.API_VERSION);
        return params;
    }

    /**
     * 上传文件的公共参数 (放在请求地址中)
     */
    public static HashMap<String, Object> getFileParams() {
        return getDefaultParams();
    }

    /**
     * 签名：按 key 排序拼接 key=value&...，取 MD5 作为 apiKeyStr 加入参数
     */
    public static HashMap<String, Object> getSignParams(HashMap<String, Object> params) {
        // Dropping an earlier signature keeps it out of the signed text, so a map can be signed
        // again after it changes.
        params.remove("apiKeyStr");
        List<String> keys = new ArrayList<>(params.keySet());
        // Sorting gives the same order for the same key set, whatever order the HashMap iterates
        // in.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = params.get(key);
            // Strings are appended as they are, and other values as fastjson text; {token:"ab",
            // osVersion:28, os:"android"} becomes "os=android&osVersion=28&token=ab".
            sb.append(key).append("=").append(value instanceof String ? value : JSON.toJSONString(value));
        }
        params.put("apiKeyStr", md5(sb.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("utf-8"))) {
                // Masking with 0xff keeps negative bytes to two hex digits, so the result is 32
                // lowercase hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * fastjson 转换：请求体转为 JSON，响应按声明的类型 (如 BaseCallModel&lt;T&gt;、JSONObject) 解析
     */
    private static class FastJsonConverterFactory extends Converter.Factory {

        /**
         * Content type sent with every request body this factory creates.
         */
        private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        // The whole body is read as a string before parsing, and closing it in
                        // finally releases the connection even when parsing throws.
                        return JSON.parseObject(value.string(), type);
                    } finally {
                        value.close();
                    }
                }
            };
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    // Whatever value is passed is written as UTF-8 JSON bytes by fastjson.
                    return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
                }
            };
        }
    }
}
