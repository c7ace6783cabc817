// Stand-in for the native meeting engine's feature switches and meeting modes (JNI in the app).
// Its state is data that the app or a test sets on the public fields; each call answers from it.
package us.zoom.proguard;

import java.util.HashSet;
import java.util.Set;

public class FeatureSwitch {
    public static boolean signLanguage;
    public static final Set<Integer> enabledSceneTypes = new HashSet<>();
    public static long activeShareSourceId;
    public static boolean shareViewDisabled;
    public static boolean proctoringMode;
    public static boolean offAir;
    public static boolean hostWillBeBack;
    public static boolean restricted;
    public static boolean driveMode;
    public static boolean presentMode;
    public static boolean qaEnabled;

    public static boolean isSignLanguageEnabled() {
        return signLanguage;
    }

    public static boolean isSceneTypeEnabled(int sceneType) {
        return enabledSceneTypes.contains(sceneType);
    }

    public static long getActiveShareSourceId() {
        return activeShareSourceId;
    }

    public static boolean isShareViewDisabled() {
        return shareViewDisabled;
    }

    public static boolean isProctoringMode() {
        return proctoringMode;
    }

    public static boolean isOffAir() {
        return offAir;
    }

    public static boolean isHostWillBeBack() {
        return hostWillBeBack;
    }

    public static boolean isRestricted() {
        return restricted;
    }

    public static boolean isDriveModeEnabled() {
        return driveMode;
    }

    public static boolean isPresentModeEnabled() {
        return presentMode;
    }

    public static boolean isQAEnabled() {
        return qaEnabled;
    }
}
