// Stand-in for the native video engine's renderer: only its render types.
package com.belrozo.videobox.view.video;

public class VideoRenderer {
    public enum Type {
        VEPreview
    }
}
