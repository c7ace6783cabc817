/*
 * Module base subclass that adds no behaviour; its protected constructor is called by the sign-in
 * service in this package.
 */
package us.zoom.signin;

import us.zoom.core.model.ZmMainboardType;
import us.zoom.proguard.ZmModuleBase;

public class SignInModule extends ZmModuleBase {

    protected SignInModule(String moduleName, ZmMainboardType type) {
        super(moduleName, type);
    }

}
