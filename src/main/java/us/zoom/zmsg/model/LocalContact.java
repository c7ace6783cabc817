/*
 * Immutable holder of a phone-book entry's display name and photo path, both set once in the
 * constructor and only read afterwards.
 */
package us.zoom.zmsg.model;

/** A phone-book entry: its name and photo. */
public class LocalContact {
    private final String displayName;
    private final String photoPath;

    public LocalContact(String displayName, String photoPath) {
        this.displayName = displayName;
        this.photoPath = photoPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
