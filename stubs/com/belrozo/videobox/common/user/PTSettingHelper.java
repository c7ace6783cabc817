// Stand-in for the native PT app's settings: whether e-mails are shown masked (set as data), and the masking.
package com.belrozo.videobox.common.user;

public class PTSettingHelper {
    public boolean emailTransformEnabled;

    public boolean isEmailTransformEnabled() {
        return emailTransformEnabled;
    }

    /** Keeps the first letter of the name and the domain: j***@example.com. */
    public String transformEmail(String email) {
        int at = email.indexOf('@');
        return at <= 0 ? email : email.charAt(0) + "***" + email.substring(at);
    }
}
