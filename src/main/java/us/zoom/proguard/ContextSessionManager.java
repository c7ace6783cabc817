/*
 * Keeps one Session per activity, holding its group session type, its context id and a lifecycle
 * state that the callbacks move between CREATED, STARTED and RESUMED. The activity must call
 * onCreate here before the other callbacks: each of them does nothing for an activity that has no
 * session yet. A later onCreate replaces the entry with a fresh session in state CREATED. The
 * context id goes into the saved-state bundle and is read back on restore.
 */
package us.zoom.proguard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import java.util.Map;
import java.util.WeakHashMap;

/** The context sessions of meeting screens: an activity joins one, its state follows the activity, it keeps its id across a restore. */
public final class ContextSessionManager {
    private static final String KEY_CONTEXT_ID = "context_session_id";
    private static final ContextSessionManager INSTANCE = new ContextSessionManager();

    public static final class Session {
        public final ZmContextGroupSessionType type;
        public int contextId;
        public Lifecycle.State state = Lifecycle.State.CREATED;

        Session(ZmContextGroupSessionType type, int contextId) {
            this.type = type;
            this.contextId = contextId;
        }
    }

    /**
     * Keys are held weakly, so an activity that never reaches onDestroy can still be collected,
     * and its entry is then dropped.
     */
    private final Map<Activity, Session> sessions = new WeakHashMap<>();

    public static ContextSessionManager getInstance() {
        return INSTANCE;
    }

    /** The session activity has joined, or null. */
    @Nullable
    public Session getSession(Activity activity) {
        return sessions.get(activity);
    }

    public void onCreate(Activity activity, ZmContextGroupSessionType type, int contextId) {
        sessions.put(activity, new Session(type, contextId));
    }

    public void onStart(Activity activity) {
        setState(activity, Lifecycle.State.STARTED);
    }

    public void onResume(Activity activity) {
        setState(activity, Lifecycle.State.RESUMED);
    }

    /**
     * Pause goes back to STARTED because androidx Lifecycle has no paused state; the next resume
     * returns to RESUMED.
     */
    public void onPause(Activity activity) {
        setState(activity, Lifecycle.State.STARTED);
    }

    public void onStop(Activity activity) {
        setState(activity, Lifecycle.State.CREATED);
    }

    public void onDestroy(Activity activity) {
        sessions.remove(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Session session = sessions.get(activity);
        if (session != null) {
            outState.putInt(KEY_CONTEXT_ID, session.contextId);
        }
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        Session session = sessions.get(activity);
        if (session != null) {
            // When the bundle lacks the key, the id from onCreate stays. For example, id 7 from
            // onCreate and a saved 12 give 12.
            session.contextId = savedInstanceState.getInt(KEY_CONTEXT_ID, session.contextId);
        }
    }

    /** No session member waits for results. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    private void setState(Activity activity, Lifecycle.State state) {
        Session session = sessions.get(activity);
        if (session != null) {
            session.state = state;
        }
    }
}
