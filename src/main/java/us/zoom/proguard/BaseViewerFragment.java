package us.zoom.proguard;

import androidx.fragment.app.Fragment;

/** A share viewer shown by the share viewer chooser. */
public abstract class BaseViewerFragment extends Fragment {
}
