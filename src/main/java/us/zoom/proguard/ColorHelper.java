/*
 * Resolves the current theme's colorPrimary, following references, and returns the TypedValue's
 * raw data field.
 */
package us.zoom.proguard;

import android.content.Context;
import android.util.TypedValue;

public class ColorHelper {

    /** The theme's primary colour. */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
