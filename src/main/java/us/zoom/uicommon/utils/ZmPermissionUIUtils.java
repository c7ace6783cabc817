package us.zoom.uicommon.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.proguard.ToastUtils;
import us.zoom.videomeetings.R;

/** Checks and asks for the permissions a screen needs, and tells the user when one is refused. */
public class ZmPermissionUIUtils {

    public enum StorageType {
        /**
         * Both reading and writing must be granted for this type to count as granted.
         */
        READ_AND_WRITE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        final String[] permissions;

        StorageType(String... permissions) {
            this.permissions = permissions;
        }
    }

    public static boolean hasStoragePermission(Fragment fragment, StorageType type) {
        // Stops at the first permission not granted.
        for (String permission : type.permissions) {
            if (!isGranted(fragment, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when none is needed (Android 13 and later have no storage permission to grant) or it is granted already;
     * else asks, and the answer reaches the fragment's onRequestPermissionsResult.
     */
    public static boolean requestStoragePermissionIfNeeded(Fragment fragment, int requestCode, StorageType type) {
        // On Android 13 and later this returns true without checking anything.
        if (ZmOsUtils.isAtLeastT() || hasStoragePermission(fragment, type)) {
            return true;
        }
        // The requestCode comes back to the fragment's onRequestPermissionsResult.
        fragment.requestPermissions(type.permissions, requestCode);
        return false;
    }

    /** True when the images may be read already; otherwise asks for it (the result goes to the fragment). */
    public static boolean checkAndRequestStoragePermission(Fragment fragment, int requestCode) {
        // On Android 13 and later this asks for READ_MEDIA_IMAGES, and before that for
        // WRITE_EXTERNAL_STORAGE.
        String permission = ZmOsUtils.isAtLeastT()
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (isGranted(fragment, permission)) {
            return true;
        }
        fragment.requestPermissions(new String[] {permission}, requestCode);
        return false;
    }

    public static boolean hasImagePermission(Fragment fragment) {
        return isGranted(fragment, Manifest.permission.READ_MEDIA_IMAGES);
    }

    public static void handlePermissionDenied(Fragment fragment, String permission) {
        // The permission's name is put into the message, which stays on screen as a long toast.
        ToastUtils.show(fragment.getString(R.string.zm_msg_permission_unable_access, permission), Toast.LENGTH_LONG);
    }

    private static boolean isGranted(Fragment fragment, String permission) {
        // requireContext throws when the fragment is not attached.
        return ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
