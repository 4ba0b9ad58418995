package me.weyye.hipermission;

/**
 * Stand-in for HiPermission's PermissionItem: a runtime permission with the name and icon shown
 * for it.
 */
public class PermissionItem {
    final String permission;
    final String name;
    final int iconRes;

    public PermissionItem(String permission, String name, int iconRes) {
        this.permission = permission;
        this.name = name;
        this.iconRes = iconRes;
    }
}
