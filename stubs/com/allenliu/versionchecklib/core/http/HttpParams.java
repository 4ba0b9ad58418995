package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

/**
 * Stand-in for versionchecklib's HttpParams: the request's parameters, sent as a JSON object.
 */
public class HttpParams extends LinkedHashMap<String, Object> {
}
