/*
 * Checks the sign-in service that the module registry returns for its interface. Repeated
 * createModule calls for the same mainboard type return the same instance. getPTLoginType reports
 * -1 when no account is active, and the active account's login type after a switch. The login app
 * is fetched from a shared instance, so its saved accounts and active UID are cleared first to
 * start from a known state.
 */
package us.zoom.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belrozo.videobox.login.model.UserAccount;
import com.belrozo.videobox.ptapp.PTLoginApp;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.core.model.ZmMainboardType;
import us.zoom.module.api.sign.IZmSignService;
import us.zoom.proguard.ModuleRegistry;
import us.zoom.proguard.ZmModule;

@RunWith(RobolectricTestRunner.class)
public class ZmSignInServiceImplTest {

    @Test
    public void theAppStartRegistersItWhichCreatesOneModuleAndAnswersTheSignedInAccountsLoginType() {
        IZmSignService service = ModuleRegistry.getInstance().getService(IZmSignService.class);
        ZmModule module = service.createModule(ZmMainboardType.zVideoApp);
        // assertSame checks identity, so a second call that built a new module would fail even if
        // it were equal.
        assertSame(module, service.createModule(ZmMainboardType.zVideoApp));

        PTLoginApp loginApp = ZmPTApp.getInstance().getLoginApp();
        // Clearing the list and the active UID leaves no signed-in account, which is the case
        // expected to answer -1.
        loginApp.savedAccounts.clear();
        loginApp.activeAccountUID = null;
        assertEquals(-1, service.getPTLoginType());
        // The 2 among the constructor arguments is the value the service is expected to report
        // once this account is active.
        loginApp.savedAccounts.add(new UserAccount("ann", "ann@jid", "ann-uid", null, "ann@x.com", 2, false));
        loginApp.switchAccount("ann-uid");
        assertEquals(2, service.getPTLoginType());
    }
}
