/*
 * Holds one InstanceManager, created at class load, for the process.
 */
package us.zoom.proguard;

public class InstanceManagerHolder {
    private static final InstanceManager INSTANCE = new InstanceManager();

    public static InstanceManager getInstance() {
        return INSTANCE;
    }
}
