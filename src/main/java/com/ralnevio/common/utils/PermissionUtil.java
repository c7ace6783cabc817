/*
 * Gives false for a null context instead of throwing. During an IPC call it also counts the
 * calling process's grant.
 */
package com.ralnevio.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {
    public static boolean isPermissionGranted(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
