/*
 * Checks the ZmCookiesManagerWrapper singleton's cookie handling and listener calls. A cookie with
 * no expiry is dropped by clearSessionCookies while one with a far expiry survives it, and
 * clearAllCookies removes both. Listeners hear each clear with its CookieType, except that the
 * listener passed to clearSessionCookies is left out of that one notification.
 */
package us.zoom.hybrid.safeweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.hybrid.safeweb.ZmCookiesManagerWrapper.CookieType;

@RunWith(RobolectricTestRunner.class)
public class ZmCookiesManagerWrapperTest {
    private static final String URL = "https://videobox.example/";

    /**
     * Records each callback as its kind plus cookie type, so the order of notifications can be
     * compared as a list.
     */
    static class Recorder implements ZmCookiesManagerWrapper.CookieListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAllCookiesRemoved(CookieType type) {
            events.add("all " + type);
        }

        @Override
        public void onSessionCookiesRemoved(CookieType type) {
            events.add("session " + type);
        }
    }

    @Test
    public void clearsSessionThenAllCookiesAndTellsTheOtherListenersOnce() {
        ZmCookiesManagerWrapper cookies = ZmCookiesManagerWrapper.getInstance();
        Recorder other = new Recorder();
        Recorder asker = new Recorder();
        cookies.addListener(other);
        cookies.addListener(asker);
        cookies.setCookie(URL, "sid=1");
        cookies.setCookie(URL, "theme=dark; Expires=Fri, 01 Jan 2100 00:00:00 GMT");
        cookies.flushCookies();
        // Both cookies come back in one header string, in the order they were set.
        assertEquals("sid=1; theme=dark", cookies.getCookie(URL));

        cookies.clearSessionCookies(asker);
        assertEquals("theme=dark", cookies.getCookie(URL));
        cookies.clearAllCookies();
        assertNull(cookies.getCookie(URL));

        assertEquals(Arrays.asList("session SESSION", "all ALL"), other.events);
        assertEquals(Arrays.asList("all ALL"), asker.events);
        // The wrapper is a shared instance, so the listeners are removed to keep them from hearing
        // clears made by later tests.
        cookies.removeListener(other);
        cookies.removeListener(asker);
    }
}
