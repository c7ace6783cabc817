/*
 * Checks two things in the shared conference data helper. With WebinarUtil.webinar set, switching
 * captions on or off changes option 1 on the CmmConfLTTMgr of conference instance 5 and leaves
 * instance 1 untouched. Repeated updateE2EIdMap calls add up to a count for each id. The helper is
 * a singleton, so the test clears it at the end and later tests see no counts.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrozo.videobox.confapp.CmmConfLTTMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.proguard.ConfInstanceStorage;
import us.zoom.proguard.WebinarUtil;

@RunWith(RobolectricTestRunner.class)
public class ConfDataHelperTest {

    @Test
    public void captionsSwitchInTheWebinarsInstanceAndE2EIdsAreCounted() {
        ConfDataHelper helper = ConfDataHelper.getInstance();
        // The flag is static, so it goes back to false once the caption part is checked.
        WebinarUtil.webinar = true;
        CmmConfLTTMgr webinar = ConfInstanceStorage.getInstance().getConfInstance(5).getConfLTTMgr();
        helper.setShowCaption(ConfDataHelper.SHOWCAPTION_ENABLE);
        assertTrue(webinar.isConfOptionOn(1));
        assertFalse(ConfInstanceStorage.getInstance().getConfInstance(1).getConfLTTMgr().isConfOptionOn(1));
        helper.setShowCaption(ConfDataHelper.SHOWCAPTION_DISABLE);
        assertFalse(webinar.isConfOptionOn(1));
        WebinarUtil.webinar = false;

        helper.updateE2EIdMap("e2e-a");
        helper.updateE2EIdMap("e2e-a");
        // The empty id is passed as well. Only the two e2e-a calls are expected to count, which
        // gives 2, and an id that was never passed reads 0.
        helper.updateE2EIdMap("");
        assertEquals(2, helper.getCountFromE2EIdMap("e2e-a"));
        assertEquals(0, helper.getCountFromE2EIdMap("e2e-b"));
        helper.clearInstance();
    }
}
