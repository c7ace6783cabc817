package us.zoom.proguard;

/** A module of the app, as a service creates it. */
public interface ZmModule {
}
