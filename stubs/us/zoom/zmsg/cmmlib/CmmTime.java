// Stand-in for the engine's clock (kept in step with the server's): this device's clock.
package us.zoom.zmsg.cmmlib;

public class CmmTime {
    public static long now() {
        return System.currentTimeMillis();
    }
}
