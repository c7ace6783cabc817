// Stand-in for the messaging engine's (JNI) buddy bean: one contact of the in-memory roster held by the
// ZoomMessenger stand-in. Only the members the joined code calls; the public fields are the contact's data.
package us.zoom.zmsg.ptapp.jnibean;

import us.zoom.zmsg.model.LocalContact;

public class ZoomBuddy {
    private final String jid;
    private final String screenName;
    public String phoneNumber, email;
    public String jobTitle, localPicturePath;
    /** The phone-book entry matched to this contact, if any. */
    public LocalContact localContact;
    public boolean externalContact, robot, zoomRoom;
    public int accountStatus;
    /** Chat with this contact is blocked by an information barrier. */
    public boolean imBlockedByIB;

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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public boolean isExternalContact() {
        return externalContact;
    }

    public int getAccountStatus() {
        return accountStatus;
    }

    public boolean isRobot() {
        return robot;
    }

    public boolean isZoomRoom() {
        return zoomRoom;
    }

    public boolean isIMBlockedByIB() {
        return imBlockedByIB;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getLocalPicturePath() {
        return localPicturePath;
    }

    public LocalContact getLocalContact() {
        return localContact;
    }
}
