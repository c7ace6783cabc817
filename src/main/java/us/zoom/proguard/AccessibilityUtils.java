/*
 * Reports whether system accessibility is enabled and sends spoken announcements through a view.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtils {
    public static boolean isAccessibilityOn(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing accessibility manager counts as off.
        return manager != null && manager.isEnabled();
    }

    public static void announce(View view, String text) {
        view.announceForAccessibility(text);
    }
}
