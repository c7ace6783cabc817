// Stand-in for the native meeting engine's "this is a privilege conf" query (JNI in the app).
// Its state is data that the app or a test sets on the public field.
package us.zoom.proguard;

public class PrivilegeConfUtil {
    public static boolean privilegeConf;

    public static boolean isPrivilegeConf() {
        return privilegeConf;
    }
}
