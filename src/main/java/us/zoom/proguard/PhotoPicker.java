package us.zoom.proguard;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/** Opens the system's image picker; the picked images come back to the fragment's onActivityResult. */
public class PhotoPicker {
    public static void choosePhoto(Fragment fragment, int titleRes, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        fragment.startActivityForResult(Intent.createChooser(intent, fragment.getString(titleRes)), requestCode);
    }
}
