package us.zoom.proguard;

/** A screen that runs the UiTasks kept for it once it is active. */
public interface UiElement {
}
