package com.belrozo.videobox.conference.ui.fragment.presentmode.fragment;

import us.zoom.proguard.BaseViewerFragment;

/** The new share viewer: the share laid out by the presenter's layout template (drawn by the meeting's video renderer). */
public class PresentModeFragment extends BaseViewerFragment {

    public static PresentModeFragment newInstance() {
        return new PresentModeFragment();
    }
}
