package us.zoom.business.buddy;

/** A contact's extended profile. */
public interface IBuddyExtendInfo {
    /**
     * Adds one phone number to this profile, together with its label.
     */
    void addPhoneNumber(String number, String label);
}
