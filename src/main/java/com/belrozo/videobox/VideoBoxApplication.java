/*
 * Application class. Once the base class's onCreate has run, it registers one meeting-service
 * implementation and one sign-in-service implementation with the shared ModuleRegistry, each keyed
 * by its interface class, so both are in place from process start.
 */
package com.belrozo.videobox;

import com.belrozo.videobox.confapp.ZmMeetingServiceImpl;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.module.api.meeting.IZmMeetingService;
import us.zoom.module.api.sign.IZmSignService;
import us.zoom.proguard.ModuleRegistry;
import us.zoom.signin.ZmSignInServiceImpl;

public class VideoBoxApplication extends ZmBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ModuleRegistry.getInstance().register(IZmMeetingService.class, new ZmMeetingServiceImpl());
        ModuleRegistry.getInstance().register(IZmSignService.class, new ZmSignInServiceImpl());
    }
}
