package us.zoom.uicommon.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/** Checks and asks for the permissions a screen needs. */
public class ZmPermissionUIUtils {

    public enum StorageType {
        READ_AND_WRITE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final String[] permissions;

        StorageType(String... permissions) {
            this.permissions = permissions;
        }
    }

    public static boolean hasStoragePermission(Fragment fragment, StorageType type) {
        for (String permission : type.permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when granted already; else asks, and the answer reaches the fragment's onRequestPermissionsResult. */
    public static boolean requestStoragePermissionIfNeeded(Fragment fragment, int requestCode, StorageType type) {
        if (hasStoragePermission(fragment, type)) {
            return true;
        }
        fragment.requestPermissions(type.permissions, requestCode);
        return false;
    }
}
