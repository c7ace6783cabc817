package us.zoom.proguard;

import android.content.Intent;
import android.media.MediaScannerConnection;

import androidx.fragment.app.Fragment;

import java.io.File;

/** Opens the system's image picker, and adds pictures to the album. */
public class PhotoPicker {
    /** The picked images come back to the fragment's onActivityResult. */
    public static void choosePhoto(Fragment fragment, int titleRes, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(titleRes)), requestCode);
    }

    /** Has the media scanner add the picture file to the album. */
    public static void addToAlbum(Fragment fragment, File file) {
        MediaScannerConnection.scanFile(fragment.requireContext(), new String[] {file.getAbsolutePath()}, null, null);
    }
}
