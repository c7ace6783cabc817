package us.zoom.module.api.sign;

import us.zoom.core.model.ZmMainboardType;
import us.zoom.proguard.ZmEventMessage;
import us.zoom.proguard.ZmModule;

/** The sign-in module's service: its module for a mainboard, the signed-in user's login type. */
public interface IZmSignService {
    ZmModule createModule(ZmMainboardType type);

    int getPTLoginType();

    String getModuleName();

    <T> void onMessageReceived(ZmEventMessage<T> msg);
}
