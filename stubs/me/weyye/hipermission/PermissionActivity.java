package me.weyye.hipermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the HiPermission stand-in: a see-through screen showing the pending request in a dialog
 * (title, message, one line per permission with its icon and name). OK asks the system for the
 * permissions; Cancel or closing the dialog calls onClose. Declared in the manifest with a
 * translucent theme.
 */
public class PermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;
    private HiPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = HiPermission.pending;
        HiPermission.pending = null;
        if (request == null) {
            finish();
            return;
        }
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding / 2, padding, 0);
        for (PermissionItem item : request.items) {
            TextView line = new TextView(this);
            line.setText(item.name);
            line.setGravity(Gravity.CENTER_VERTICAL);
            line.setCompoundDrawablePadding(padding / 2);
            line.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            list.addView(line);
        }
        new AlertDialog.Builder(this)
                .setTitle(request.title)
                .setMessage(request.msg)
                .setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] permissions = new String[request.items.size()];
                        for (int i = 0; i < permissions.length; i++) {
                            permissions[i] = request.items.get(i).permission;
                        }
                        requestPermissions(permissions, REQUEST_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        close();
                    }
                })
                .show();
    }

    private void close() {
        request.callback.onClose();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                request.callback.onGuarantee(permissions[i], i);
            } else {
                allGranted = false;
                request.callback.onDeny(permissions[i], i);
            }
        }
        if (allGranted) {
            request.callback.onFinish();
        } else {
            request.callback.onClose();
        }
        finish();
    }
}
