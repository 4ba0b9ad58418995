/*
 * Shows the version-update prompt as an AlertDialog inside the version-check library's dialog
 * activity. The isForcedUpdate flag from the library's parameter bundle decides whether the dialog
 * is cancelable and whether a later button appears; the positive button opens the download URL in
 * whatever app handles ACTION_VIEW. Any dismissal resets the shared IS_SHOW_UPGRADE flag and
 * finishes the activity.
 */
package com.pm.product.zp.base.upgrade;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.pm.product.zp.base.BaseConstant;
import com.pm.product.zp.base.utils.AppUtils;

/**
 * 版本更新提示：强制更新时不显示 "以后再说"；"立即更新" 打开下载地址。
 * 关闭后清除 IS_SHOW_UPGRADE，之后可再次检查
 */
public class CustomDialogActivity extends VersionDialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getBoolean returns false when the key is absent, so a missing flag means an optional
        // update.
        boolean isForcedUpdate = getVersionParamBundle().getBoolean("isForcedUpdate");

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getVersionTitle())
                .setMessage(getVersionUpdateMsg())
                .setCancelable(!isForcedUpdate)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // AlertDialog buttons dismiss the dialog after their click, so the
                            // dismiss listener below also runs after this.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getDownloadUrl())));
                        } catch (ActivityNotFoundException ex) {
                            AppUtils.showTips("无法打开下载地址");
                        }
                    }
                });
        if (!isForcedUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reset before finish so that a later check is allowed to show the prompt again.
                BaseConstant.IS_SHOW_UPGRADE = false;
                finish();
            }
        });
        dialog.show();
    }
}
