package us.zoom.proguard;

import us.zoom.core.model.ZmMainboardType;

/** A module with its name and the mainboard it was created for. */
public class ZmModuleBase implements ZmModule {
    protected final String mModuleName;
    protected final ZmMainboardType mMainboardType;

    public ZmModuleBase(String moduleName, ZmMainboardType mainboardType) {
        mModuleName = moduleName;
        mMainboardType = mainboardType;
    }
}
