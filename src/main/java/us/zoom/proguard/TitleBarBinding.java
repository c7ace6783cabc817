package us.zoom.proguard;

import android.view.View;

import us.zoom.videomeetings.R;

/** The message list's title bar: the "Select" button of normal mode, the "Cancel" of select mode. */
public class TitleBarBinding {
    public final View normalModeButton;
    public final View selectModeView;

    public TitleBarBinding(View root) {
        normalModeButton = root.findViewById(R.id.normalModeButton);
        selectModeView = root.findViewById(R.id.selectModeView);
    }
}
