package com.allenliu.versionchecklib.core.http;

/**
 * Stand-in for versionchecklib's HttpRequestMethod: the app only POSTs JSON.
 */
public enum HttpRequestMethod {
    POSTJSON
}
