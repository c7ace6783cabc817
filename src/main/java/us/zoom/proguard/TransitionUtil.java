/*
 * Sets the enter and exit animations, given as resource ids, for the activity's next transition.
 */
package us.zoom.proguard;

import android.app.Activity;

public class TransitionUtil {
    public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }
}
