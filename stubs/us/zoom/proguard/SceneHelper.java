// Stand-in for the native meeting engine's view modes (JNI in the app).
// Its state is data that the app or a test sets on the public fields.
package us.zoom.proguard;

public class SceneHelper {
    public static boolean audioOnlyMode;
    public static boolean galleryVideoMode;

    public static boolean isAudioOnlyMode() {
        return audioOnlyMode;
    }

    public static boolean isGalleryVideoMode() {
        return galleryVideoMode;
    }
}
