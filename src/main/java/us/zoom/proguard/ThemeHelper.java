package us.zoom.proguard;

import android.content.res.Configuration;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import us.zoom.libtools.ZmBaseApplication;

public class ThemeHelper {

    public static boolean isDarkTheme() {
        int mode = ZmBaseApplication.getAppContext().getResources().getConfiguration().uiMode;
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The fragment's view lifecycle, or null while it has no view. */
    public static @Nullable LifecycleOwner getLifecycleOwner(Fragment fragment) {
        return fragment.getView() == null ? null : fragment.getViewLifecycleOwner();
    }
}
