package us.zoom.proguard;

import android.text.TextUtils;

import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;

public class JidHelper {

    /** Buddies are accounts of the chat (XMPP) server; any other jid (an e-mail or phone contact) is not. */
    public static boolean isNonBuddyJid(String jid) {
        return jid == null || !jid.contains("@xmpp.");
    }

    /** The name my contact entry gives the buddy, else the buddy's own. */
    public static String getDisplayName(ZoomBuddy buddy, ZmBuddyMetaInfo metaInfo) {
        if (metaInfo != null && !TextUtils.isEmpty(metaInfo.getScreenName())) {
            return metaInfo.getScreenName();
        }
        return getDisplayName(buddy);
    }

    /** The screen name, else the e-mail, else the jid. */
    public static String getDisplayName(ZoomBuddy buddy) {
        if (!TextUtils.isEmpty(buddy.getScreenName())) {
            return buddy.getScreenName();
        }
        return TextUtils.isEmpty(buddy.getEmail()) ? buddy.getJid() : buddy.getEmail();
    }
}
