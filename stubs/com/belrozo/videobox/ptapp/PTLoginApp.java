// Stand-in for the native PT app's login part: the accounts signed in on this device, the active one, and the
// sign-in URLs of government clouds, all data that the app or a test gives it.
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.login.model.UserAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PTLoginApp {
    public final List<UserAccount> savedAccounts = new ArrayList<>();
    public final Set<String> govUrls = new HashSet<>();
    public String activeAccountUID;

    public String getActiveAccountUID() {
        return activeAccountUID;
    }

    public boolean isGovUser(String url) {
        return govUrls.contains(url);
    }

    /** Makes the saved account zoomUid the active one; false if no such account is saved. */
    public boolean switchAccount(String zoomUid) {
        for (UserAccount account : savedAccounts) {
            if (account.zoomUid.equals(zoomUid)) {
                activeAccountUID = zoomUid;
                return true;
            }
        }
        return false;
    }
}
