// Stand-in for the native meeting engine's share state (JNI in the app).
// Its state is data that the app or a test sets on the public field.
package us.zoom.proguard;

public class ShareHelper {
    public static boolean mainScene8Active;

    public static boolean isMainScene8Active() {
        return mainScene8Active;
    }
}
