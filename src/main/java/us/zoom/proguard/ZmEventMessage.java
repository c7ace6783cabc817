package us.zoom.proguard;

/** A message that modules send one another. */
public class ZmEventMessage<T> {
}
