/*
 * Inflates the video effects screen's layout once and keeps its views in fields. Because the
 * constructor is private, inflate is the only way to get an instance.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import us.zoom.common.render.views.ZmAbsRenderView;
import us.zoom.feature.videoeffects.ui.ZmVideoEffectsBottomView;
import us.zoom.videomeetings.R;

/** View binding of video_effects_activity.xml. */
public final class VideoEffectsActivityBinding {
    public final View root;
    public final ImageButton closeButton;
    public final ImageButton switchCameraButton;
    public final ZmAbsRenderView renderView;
    public final ZmVideoEffectsBottomView bottomView;

    private VideoEffectsActivityBinding(View root) {
        this.root = root;
        // findViewById gives null for an id that is missing from the layout, so any of these
        // fields can be null.
        closeButton = root.findViewById(R.id.close_button);
        switchCameraButton = root.findViewById(R.id.switch_camera_button);
        renderView = root.findViewById(R.id.render_view);
        bottomView = root.findViewById(R.id.bottom_view);
    }

    public static VideoEffectsActivityBinding inflate(LayoutInflater inflater) {
        // With no parent, the layout params of the root tag are not applied until the root is
        // attached, for example by setContentView.
        return new VideoEffectsActivityBinding(inflater.inflate(R.layout.video_effects_activity, null, false));
    }
}
