package us.zoom.uicommon.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.proguard.FragmentManagerProvider;

public class ZMFragment extends Fragment implements FragmentManagerProvider {

    /** 1: the fragments this fragment holds; any other type: the manager this fragment is shown in. */
    @Override
    public FragmentManager getFragmentManagerByType(int type) {
        if (type == 1) {
            return getChildFragmentManager();
        }
        return isAdded() ? getParentFragmentManager() : null;
    }
}
