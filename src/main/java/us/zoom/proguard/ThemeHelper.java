package us.zoom.proguard;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

public class ThemeHelper {

    /** The fragment's view lifecycle, or null while it has no view. */
    public static @Nullable LifecycleOwner getLifecycleOwner(Fragment fragment) {
        return fragment.getView() == null ? null : fragment.getViewLifecycleOwner();
    }
}
