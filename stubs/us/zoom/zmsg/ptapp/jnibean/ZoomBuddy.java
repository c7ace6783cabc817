// Stand-in for the messaging engine's (JNI) buddy bean: one contact of the in-memory roster held by the
// ZoomMessenger stand-in. Only the members the joined code calls.
package us.zoom.zmsg.ptapp.jnibean;

public class ZoomBuddy {
    private final String jid;
    private final String screenName;

    public ZoomBuddy(String jid, String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }
}
