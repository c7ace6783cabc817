/*
 * Builds a CmmMachInfo from a hand-filled Debug.MemoryInfo and checks its totals, unknown figure,
 * summary code and toString.
 */
package us.zoom.libtools.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Debug;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmmMachInfoTest {
    @Test
    public void buildGivesTheMemoryFiguresAndSummary() throws Exception {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        info.dalvikPss = 1000;
        info.nativePss = 2000;
        info.otherPss = 500;
        info.dalvikPrivateClean = 10;
        info.nativePrivateDirty = 200;
        info.otherPrivateDirty = 30;
        // the per-area figures behind the summary (code pages among them) are private
        Field otherStats = Debug.MemoryInfo.class.getDeclaredField("otherStats");
        otherStats.setAccessible(true);
        // Setting every per-area figure to 1 makes getSummaryCode return a positive value, so the
        // copied code cannot pass by matching a default zero.
        Arrays.fill((int[]) otherStats.get(info), 1);
        int code = info.getSummaryCode();
        assertTrue(code > 0);

        CmmMachInfo machInfo = CmmMachInfo.getInstance().build(info);

        // Total PSS is 1000 + 2000 + 500 = 3500, and total USS adds the three private figures, 10
        // + 200 + 30 = 240.
        assertEquals(3500, machInfo.getTotalPss());
        assertEquals(240, machInfo.getTotalUss());
        assertEquals(3470, machInfo.getUnknown());
        assertEquals(code, machInfo.getSummaryCode());
        assertEquals("CmmMachInfo{TotalPss=3500, SummaryCode=" + code + "}", machInfo.toString());
    }
}
