package me.weyye.hipermission;

/**
 * Stand-in for HiPermission's PermissionCallback. onGuarantee/onDeny come once per asked
 * permission (position = its index in the list); then onFinish if all are granted, else onClose.
 * onClose alone when the user closes the dialog.
 */
public interface PermissionCallback {
    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
