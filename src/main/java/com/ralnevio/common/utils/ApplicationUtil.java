/*
 * Gives code with no Context of its own an application Context, through a static lookup instead of
 * passing one in.
 */
package com.ralnevio.common.utils;

import android.content.Context;

import us.zoom.libtools.ZmBaseApplication;

public final class ApplicationUtil {
    public static Context getApplicationContext() {
        return ZmBaseApplication.getAppContext();
    }
}
