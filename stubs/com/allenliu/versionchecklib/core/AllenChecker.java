package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Stand-in for versionchecklib's AllenChecker: starts the params' AVersionService, which POSTs the
 * request parameters as JSON to the request URL.
 */
public class AllenChecker {

    public static void startVersionCheck(Context context, VersionParams params) {
        Intent intent = new Intent(context, params.service)
                .putExtra(AVersionService.EXTRA_URL, params.requestUrl)
                .putExtra(AVersionService.EXTRA_BODY, new JSONObject(params.requestParams).toString())
                .putExtra(AVersionService.EXTRA_ACTIVITY, params.customDownloadActivityClass.getName());
        context.startService(intent);
    }
}
