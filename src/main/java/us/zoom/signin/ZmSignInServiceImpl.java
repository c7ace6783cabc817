/*
 * Sign-in service that creates one SignInModule on first request and hands back that same instance
 * afterwards. It reports the login type from LoginTypeHelper, uses TAG as its module name and
 * ignores incoming event messages.
 */
package us.zoom.signin;

import us.zoom.core.model.ZmMainboardType;
import us.zoom.module.api.sign.IZmSignService;
import us.zoom.proguard.LoginTypeHelper;
import us.zoom.proguard.ZmEventMessage;
import us.zoom.proguard.ZmLog;
import us.zoom.proguard.ZmModule;

public class ZmSignInServiceImpl implements IZmSignService {
    private final static String TAG = "ZmSignInServiceImpl";

    private SignInModule mSignInModule;

    @Override
    public ZmModule createModule(ZmMainboardType type) {
        // Later calls return the existing module even when a different mainboard type is passed,
        // so only the first type is used.
        if (mSignInModule != null) {
            ZmLog.log("ZmSignInServiceImpl createModule");
            return mSignInModule;
        }
        mSignInModule = new SignInModule(TAG, type);
        return mSignInModule;
    }

    @Override
    public int getPTLoginType() {
        return LoginTypeHelper.getLoginType();
    }

    @Override
    public String getModuleName() {
        return TAG;
    }

    @Override
    public <T> void onMessageReceived(ZmEventMessage<T> msg) {
    }

    /**
     * Returns null until createModule has run once.
     */
    public SignInModule getSignInModule() {
        return mSignInModule;
    }
}
