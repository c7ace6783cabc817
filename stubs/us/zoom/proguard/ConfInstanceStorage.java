// Stand-in for the native meeting engine's conf instances (JNI in the app): one instance per
// instance type (1 meeting, 5 webinar, 8 privilege conf), each with its live-transcription manager.
package us.zoom.proguard;

import com.belrozo.videobox.confapp.CmmConfLTTMgr;

import java.util.HashMap;
import java.util.Map;

public class ConfInstanceStorage {
    private static final ConfInstanceStorage INSTANCE = new ConfInstanceStorage();
    private final Map<Integer, ConfInstance> instances = new HashMap<>();

    public static ConfInstanceStorage getInstance() {
        return INSTANCE;
    }

    public synchronized ConfInstance getConfInstance(int instType) {
        return instances.computeIfAbsent(instType, type -> new ConfInstance());
    }

    public static class ConfInstance {
        private final CmmConfLTTMgr lttMgr = new CmmConfLTTMgr();

        public CmmConfLTTMgr getConfLTTMgr() {
            return lttMgr;
        }
    }
}
