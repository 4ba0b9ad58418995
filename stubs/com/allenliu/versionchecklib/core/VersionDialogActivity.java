package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for versionchecklib's VersionDialogActivity: the base of the app's version dialog
 * screen, started by AVersionService.showVersionDialog. It shows nothing itself; the subclass builds
 * its dialog from the getters below (the extras under the EXTRA_* keys).
 */
public class VersionDialogActivity extends Activity {
    public static final String EXTRA_DOWNLOAD_URL = "versionchecklib.downloadUrl";
    public static final String EXTRA_TITLE = "versionchecklib.title";
    public static final String EXTRA_UPDATE_MSG = "versionchecklib.updateMsg";
    public static final String EXTRA_PARAM_BUNDLE = "versionchecklib.paramBundle";

    public String getDownloadUrl() {
        return getIntent().getStringExtra(EXTRA_DOWNLOAD_URL);
    }

    public String getVersionTitle() {
        return getIntent().getStringExtra(EXTRA_TITLE);
    }

    public String getVersionUpdateMsg() {
        return getIntent().getStringExtra(EXTRA_UPDATE_MSG);
    }

    /** The bundle given to showVersionDialog (never null). */
    public Bundle getVersionParamBundle() {
        Bundle bundle = getIntent().getBundleExtra(EXTRA_PARAM_BUNDLE);
        return bundle != null ? bundle : new Bundle();
    }
}
