package us.zoom.proguard;

import android.content.res.Configuration;

import us.zoom.libtools.ZmBaseApplication;

public class ThemeHelper {

    public static boolean isDarkTheme() {
        int mode = ZmBaseApplication.getAppContext().getResources().getConfiguration().uiMode;
        return (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
