/*
 * Asks for groups of runtime permissions through the HiPermission dialog and records the outcome
 * in global flags in BaseConstant. Each of the four public methods builds its own list of
 * permission items, each with a label and an icon, and shares the same title and message. It sets
 * BaseConstant.IS_GETTING_PERMISSION before showing the dialog, and the onClose or onFinish
 * callback clears it again. Per-permission flags are set as each grant arrives in onGuarantee, and
 * again together in onFinish. The optional caller listener is called only from onFinish, so
 * closing the dialog gives the caller no callback.
 */
package com.pm.product.zp.base.utils;

import android.Manifest;

import com.pm.product.zp.R;
import com.pm.product.zp.base.BaseConstant;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class PermissionUtil {

    /**
     * Title and message are shared by every dialog built below. The cancel text is shown as a tip
     * only when the user closes the dialog.
     */
    private static String PERMISSION_TITLE = "开启职场专猎必备权限";
    private static String PERMISSION_TIPS = "为了您能正常使用职场专猎，需要开通以下权限";
    private static String PERMISSION_USER_CANCEL = "用户关闭权限申请";

    /**
     * Requests the phone-state and write-storage permissions in one dialog. A null listener is
     * allowed; the grant flags are set either way.
     */
    public static void getPermissionRequire(final OnGetPermissionFinishListener getPermissionFinishListener) {
        // Raised before the dialog is built so other code can tell a request is in progress. It
        // goes back to false only in onClose or onFinish, so it stays true until one of them runs.
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机信息", R.drawable.permission_ic_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        // The dialog is created with the context from AppUtils, not with one from the caller.
        // checkMutiPermission both shows the dialog and delivers the results to the callback
        // below.
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title(PERMISSION_TITLE)
                .msg(PERMISSION_TIPS)
                .checkMutiPermission(new PermissionCallback() {
                    // The user dismissed the dialog. The in-progress flag is cleared and a tip is
                    // shown, but the listener is not called and no permission flag is changed.
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        AppUtils.showTips(PERMISSION_USER_CANCEL);
                    }

                    // Completion sets both flags that belong to this request to true, then
                    // notifies the listener. Flags are set first, so the listener already sees
                    // them.
                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        BaseConstant.PERMISSION_READ_PHONE_STATE = true;
                        if (getPermissionFinishListener != null) {
                            getPermissionFinishListener.onFinish();
                        }
                    }

                    // A denial leaves every flag as it was.
                    @Override
                    public void onDeny(String permisson, int position) {
                    }

                    // Called for each permission that is granted, before completion. It lets the
                    // flags become true one at a time.
                    @Override
                    public void onGuarantee(String permisson, int position) {
                        // The storage flag also accepts READ_EXTERNAL_STORAGE, although only the
                        // write permission is in this request's list.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permisson) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permisson)) {
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        }
                        if (Manifest.permission.READ_PHONE_STATE.equals(permisson) || Manifest.permission.READ_PHONE_STATE.equals(permisson)) {
                            BaseConstant.PERMISSION_READ_PHONE_STATE = true;
                        }
                    }
                });
    }

    /**
     * Same flow as the phone-state request, but with the camera and write-storage permissions. On
     * completion it sets PERMISSION_CAMERA and PERMISSION_EXTERNAL_STORAGE.
     */
    public static void getPermissionCamera(final OnGetPermissionFinishListener getPermissionFinishListener) {
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title(PERMISSION_TITLE)
                .msg(PERMISSION_TIPS)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        AppUtils.showTips(PERMISSION_USER_CANCEL);
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_CAMERA = true;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (getPermissionFinishListener != null) {
                            getPermissionFinishListener.onFinish();
                        }
                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        // Each grant is matched by its permission string. A storage grant and a
                        // camera grant set separate flags.
                        if (Manifest.permission.CAMERA.equals(permisson)) {
                            BaseConstant.PERMISSION_CAMERA = true;
                        }
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permisson) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permisson)) {
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        }
                    }
                });
    }

    /**
     * Same flow, but for the microphone together with write-storage. On completion it sets
     * PERMISSION_RECORD_AUDIO and PERMISSION_EXTERNAL_STORAGE.
     */
    public static void getPermissionRecordAudio(final OnGetPermissionFinishListener getPermissionFinishListener){
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", R.drawable.permission_ic_micro_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title(PERMISSION_TITLE)
                .msg(PERMISSION_TIPS)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        AppUtils.showTips(PERMISSION_USER_CANCEL);
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_RECORD_AUDIO = true;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (getPermissionFinishListener != null) {
                            getPermissionFinishListener.onFinish();
                        }
                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        if (Manifest.permission.RECORD_AUDIO.equals(permisson)) {
                            BaseConstant.PERMISSION_RECORD_AUDIO = true;
                        }
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permisson) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permisson)) {
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        }
                    }
                });
    }

    /**
     * Requests only coarse location, so the dialog holds a single item, and only
     * PERMISSION_COARSE_LOCATION is ever set.
     */
    public static void getPermissionCoarseLocation(final OnGetPermissionFinishListener getPermissionFinishListener){
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<>();
        permissonItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "定位", R.drawable.permission_ic_camera));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title(PERMISSION_TITLE)
                .msg(PERMISSION_TIPS)
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        AppUtils.showTips(PERMISSION_USER_CANCEL);
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_COARSE_LOCATION = true;
                        if (getPermissionFinishListener != null) {
                            getPermissionFinishListener.onFinish();
                        }
                    }

                    @Override
                    public void onDeny(String permisson, int position) {
                    }

                    @Override
                    public void onGuarantee(String permisson, int position) {
                        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permisson)) {
                            BaseConstant.PERMISSION_COARSE_LOCATION = true;
                        }
                    }
                });
    }

    /**
     * Callback with no arguments. It fires once, after the library reports completion, and it can
     * be given as null.
     */
    public interface OnGetPermissionFinishListener {
        void onFinish();
    }
}
