/*
 * Posting a close command through HybridWebPage must succeed and reach the sink bridge, which logs
 * the message, tag and flag under WebViewInstSinkBridge; this relies on the app's start having
 * registered the web layer.
 */
package us.zoom.hybrid.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HybridJniManagerTest {
    @Test
    public void theAppStartRegistersTheWebLayerAndTheSinkLogsPageMessages() {
        assertTrue(HybridWebPage.postMessage("{\"cmd\":\"close\"}", "t1", true));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("WebViewInstSinkBridge").get(0);
        assertEquals("onRecvWebMessage: {\"cmd\":\"close\"}, tagt1, true", item.msg);
    }
}
