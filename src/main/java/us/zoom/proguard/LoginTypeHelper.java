package us.zoom.proguard;

import com.belrozo.videobox.login.model.UserAccount;
import com.belrozo.videobox.ptapp.PTLoginApp;
import com.belrozo.videobox.ptapp.ZmPTApp;

/**
 * Returns the snsType of the saved account whose zoomUid equals the active account UID. It returns
 * LOGIN_TYPE_NONE when no UID is active or no saved account matches.
 */
public final class LoginTypeHelper {
    /** No account is signed in. */
    public static final int LOGIN_TYPE_NONE = -1;

    private LoginTypeHelper() {
    }

    /** The sns type the signed-in account signed in with. */
    public static int getLoginType() {
        PTLoginApp loginApp = ZmPTApp.getInstance().getLoginApp();
        String activeUid = loginApp.getActiveAccountUID();
        for (UserAccount account : loginApp.savedAccounts) {
            if (activeUid != null && activeUid.equals(account.zoomUid)) {
                return account.snsType;
            }
        }
        return LOGIN_TYPE_NONE;
    }
}
