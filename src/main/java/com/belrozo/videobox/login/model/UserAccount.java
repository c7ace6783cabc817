/*
 * Holds one account's profile fields plus a multi-select flag, and lets an instance travel between
 * Android components either by Java serialization or as a Parcel. writeToParcel and the protected
 * Parcel constructor must handle the same fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package com.belrozo.videobox.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserAccount implements Serializable, Parcelable {

    public String userName;
    public String zoomUid;
    public String avatarUrl;
    public String email;
    public int snsType;
    public boolean isSignedOut;
    public String url;
    // is selected in multi-select mode
    public boolean isSelected = false;
    public boolean isSelected() {
        return isSelected;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public String jid;

    /**
     * Leaves url null and isSelected false; use the eight-argument form when a url is known.
     */
    public UserAccount(String userName, String jid, String zoomUid, String avatarUrl, String email, int snsType, boolean isSignedOut) {
        this.userName = userName;
        this.zoomUid = zoomUid;
        this.avatarUrl = avatarUrl;
        this.email = email;
        this.snsType = snsType;
        this.isSignedOut = isSignedOut;
        this.jid = jid;
    }
    public UserAccount(String userName, String jid, String zoomUid, String avatarUrl, String email, int snsType, boolean isSignedOut, String url) {
        this.userName = userName;
        this.zoomUid = zoomUid;
        this.avatarUrl = avatarUrl;
        this.email = email;
        this.snsType = snsType;
        this.isSignedOut = isSignedOut;
        this.url = url;
        this.jid = jid;
    }
    @Override
    public String toString() {
        return "UserAccount{" +
                "userName='" + userName + '\'' +
                ", jid='" + jid + '\'' +
                ", zoomUid='" + zoomUid + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", email='" + email + '\'' +
                ", snsType=" + snsType +
                ", isSignedOut=" + isSignedOut +
                ", url='" + url + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Android finds this static field by its name when unparceling; createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is userName, jid, zoomUid, avatarUrl, email, snsType, isSignedOut, url,
        // isSelected; the reading constructor depends on exactly this order.
        dest.writeString(this.userName);
        dest.writeString(this.jid);
        dest.writeString(this.zoomUid);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.email);
        dest.writeInt(this.snsType);
        // Booleans go out as a single byte, 1 or 0, and are read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (this.isSignedOut ? 1 : 0));
        dest.writeString(this.url);
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    /**
     * Reads fields in the order writeToParcel writes them; adding or moving a field on one side
     * only would shift later values into the wrong fields.
     */
    protected UserAccount(Parcel in) {
        this.userName = in.readString();
        this.jid = in.readString();
        this.zoomUid = in.readString();
        this.avatarUrl = in.readString();
        this.email = in.readString();
        this.snsType = in.readInt();
        this.isSignedOut = in.readByte() != 0;
        this.url = in.readString();
        this.isSelected = in.readByte() != 0;
    }

}
