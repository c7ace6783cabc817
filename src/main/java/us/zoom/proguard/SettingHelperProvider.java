/*
 * Every call returns the same PTSettingHelper, created once when the class loads.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import com.belrozo.videobox.common.user.PTSettingHelper;

/** Hands out the PT app's settings. */
public final class SettingHelperProvider {
    private static final PTSettingHelper SETTING_HELPER = new PTSettingHelper();

    private SettingHelperProvider() {
    }

    @Nullable
    public static PTSettingHelper getSettingHelper() {
        return SETTING_HELPER;
    }
}
