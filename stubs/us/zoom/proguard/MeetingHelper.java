// Stand-in for the native meeting engine's share modes (JNI in the app).
// Its state is data that the app or a test sets on the public fields.
package us.zoom.proguard;

public class MeetingHelper {
    public static boolean screenShareMode;
    public static boolean sharingAltMode;

    public static boolean isScreenShareMode() {
        return screenShareMode;
    }

    public static boolean isSharingAltMode() {
        return sharingAltMode;
    }
}
