package us.zoom.proguard;

import android.media.MediaScannerConnection;

import androidx.fragment.app.Fragment;

import java.io.File;

public class PhotoPicker {
    /** Has the media scanner add the picture file to the album. */
    public static void addToAlbum(Fragment fragment, File file) {
        MediaScannerConnection.scanFile(fragment.requireContext(), new String[] {file.getAbsolutePath()}, null, null);
    }
}
