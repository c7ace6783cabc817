/*
 * A serializable snapshot of a contact's fields, filled once from a ZoomBuddy and changed
 * afterwards only through its setters.
 */
package us.zoom.zmsg.model;

import java.io.Serializable;
import java.util.HashMap;

import us.zoom.business.buddy.IBuddyExtendInfo;
import us.zoom.proguard.MessengerProvider;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;

/** What the screens show of a contact. */
public class ZmBuddyMetaInfo implements Serializable {
    private String jid;
    private String screenName;
    private boolean mIsExtendEmailContact;
    private String email;
    private boolean isRobot, isExternalUser, isZoomUser;
    private int accountStatus;
    private final HashMap<String, String> phoneNumbers = new HashMap<>();

    /**
     * A null buddy gives null. Fields are copied at call time, so later changes to the buddy don't
     * show here. isExtendEmailContact and the Zoom-user flag stay false, and phoneNumbers stays
     * empty, until something sets them.
     */
    public static ZmBuddyMetaInfo fromZoomBuddy(ZoomBuddy buddy, MessengerProvider provider) {
        if (buddy == null) {
            return null;
        }
        ZmBuddyMetaInfo info = new ZmBuddyMetaInfo();
        info.jid = buddy.getJid();
        info.screenName = buddy.getScreenName();
        info.email = buddy.getEmail();
        info.isRobot = buddy.isRobot();
        info.isExternalUser = buddy.isExternalContact();
        info.accountStatus = buddy.getAccountStatus();
        return info;
    }

    public String getJid() {
        return jid;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public boolean isExtendEmailContact() {
        return mIsExtendEmailContact;
    }

    /**
     * Writes the same email field that fromZoomBuddy fills.
     */
    public void setAccoutEmail(String email) {
        this.email = email;
    }

    public void setIsZoomUser(boolean isZoomUser) {
        this.isZoomUser = isZoomUser;
    }

    public boolean getIsRobot() {
        return isRobot;
    }

    public boolean isExternalUser() {
        return isExternalUser;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    /** A chat bot's commands start with a slash and its name, e.g. "/weatherbot". */
    public String getRobotCmdPrefix() {
        // Only spaces are removed, then the name is lowercased with the default locale. A null
        // screen name gives null rather than a bare slash.
        return screenName == null ? null : "/" + screenName.replace(" ", "").toLowerCase();
    }

    /** Phone numbers (number to label) from the contact's extended profile. */
    public IBuddyExtendInfo getBuddyExtendInfo() {
        // Returns a writer into this object's phoneNumbers, not a copy. Each call through it puts
        // one entry and replaces any earlier label for the same number.
        return phoneNumbers::put;
    }
}
