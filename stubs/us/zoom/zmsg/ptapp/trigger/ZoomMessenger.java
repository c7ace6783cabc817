// Stand-in for the native messaging engine (ZoomMessenger, reached through JNI, fed by the chat server):
// an in-memory roster. addBuddy stands for a contact arriving from the server. Later parts extend it.
package us.zoom.zmsg.ptapp.trigger;

import java.util.LinkedHashMap;
import java.util.Map;

import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;

public class ZoomMessenger {
    private final Map<String, ZoomBuddy> buddies = new LinkedHashMap<>();

    public void addBuddy(ZoomBuddy buddy) {
        buddies.put(buddy.getJid(), buddy);
    }

    public ZoomBuddy getBuddyWithJID(String jid) {
        return buddies.get(jid);
    }

    /** The account setting "show my presence to external contacts": this stand-in's account has it off. */
    public boolean isShowPresenceToExternalContacts() {
        return false;
    }
}
