package us.zoom.proguard;

/** The classic share viewer: the sharer's content as one picture (drawn by the meeting's video renderer). */
public class ShareSourceViewerFragment extends BaseViewerFragment {

    public static ShareSourceViewerFragment newInstance() {
        return new ShareSourceViewerFragment();
    }
}
