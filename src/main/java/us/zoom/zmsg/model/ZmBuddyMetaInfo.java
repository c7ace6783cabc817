package us.zoom.zmsg.model;

import java.io.Serializable;

import us.zoom.proguard.MessengerProvider;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;

/** What the screens show of a contact. */
public class ZmBuddyMetaInfo implements Serializable {
    private String jid;
    private String screenName;
    private boolean mIsExtendEmailContact;

    public static ZmBuddyMetaInfo fromZoomBuddy(ZoomBuddy buddy, MessengerProvider provider) {
        ZmBuddyMetaInfo info = new ZmBuddyMetaInfo();
        info.jid = buddy.getJid();
        info.screenName = buddy.getScreenName();
        return info;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean ismIsExtendEmailContact() {
        return mIsExtendEmailContact;
    }
}
