package us.zoom.proguard;

public class JidHelper {

    /** Buddies are accounts of the chat (XMPP) server; any other jid (an e-mail or phone contact) is not. */
    public static boolean isNonBuddyJid(String jid) {
        return jid == null || !jid.contains("@xmpp.");
    }
}
