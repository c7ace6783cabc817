package us.zoom.proguard;

/** The app's manager of its module instances; the joined code only hands it on. */
public class InstanceManager {
}
