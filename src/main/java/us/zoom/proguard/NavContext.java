package us.zoom.proguard;

/** The chat screens' navigation; message items built for them get it as their MessageListener. */
public interface NavContext extends MessageListener {
}
