package com.allenliu.versionchecklib.core;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;

/**
 * Stand-in for versionchecklib's VersionParams: where to ask for the latest version (always a JSON
 * POST), the AVersionService that reads the answer and the activity that shows it.
 */
public class VersionParams {
    String requestUrl;
    HttpParams requestParams;
    Class<? extends AVersionService> service;
    Class<?> customDownloadActivityClass;

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        /** Only POSTJSON is used, and the request is always sent that way. */
        public Builder setRequestMethod(HttpRequestMethod requestMethod) {
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<?> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setRequestParams(HttpParams requestParams) {
            params.requestParams = requestParams;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
