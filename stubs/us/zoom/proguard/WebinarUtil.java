// Stand-in for the native meeting engine's "this meeting is a webinar" query (JNI in the app).
// Its state is data that the app or a test sets on the public field.
package us.zoom.proguard;

public class WebinarUtil {
    public static boolean webinar;

    public static boolean isWebinar() {
        return webinar;
    }
}
