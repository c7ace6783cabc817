/*
 * Starts the Q&A activity with an intent that names a fragment class and a meeting context session
 * type, and checks its behaviour against the static FeatureSwitch.qaEnabled flag. With the flag
 * off the activity finishes during setup. With it on, the activity joins a ContextSessionManager
 * session of the intent's type, which follows its lifecycle and is removed on destroy.
 */
package us.zoom.feature.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.proguard.ContextSessionManager;
import us.zoom.proguard.FeatureSwitch;
import us.zoom.uicommon.fragment.ZMFragment;

@RunWith(RobolectricTestRunner.class)
public class ZmQAActivityTest {
    /**
     * The session type travels as the enum's ordinal, so the activity has to map it back using the
     * same enum order.
     */
    private static final Intent QA_IN_MEETING = new Intent()
            .putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, ZMFragment.class.getName())
            .putExtra("context_session_type", ZmContextGroupSessionType.MEETING.ordinal());

    @Test
    public void closesWhenQAIsOff() {
        // The flag is static and is not reset between tests, so each test sets it itself.
        FeatureSwitch.qaEnabled = false;
        assertTrue(Robolectric.buildActivity(ZmQAActivity.class, QA_IN_MEETING).setup().get().isFinishing());
    }

    @Test
    public void joinsTheIntentsContextSessionWhenQAIsOn() {
        FeatureSwitch.qaEnabled = true;
        ActivityController<ZmQAActivity> controller = Robolectric.buildActivity(ZmQAActivity.class, QA_IN_MEETING).setup();
        ZmQAActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        ContextSessionManager.Session session = ContextSessionManager.getInstance().getSession(activity);
        assertEquals(ZmContextGroupSessionType.MEETING, session.type);
        assertEquals(Lifecycle.State.RESUMED, session.state);
        controller.pause().stop().destroy();
        assertNull(ContextSessionManager.getInstance().getSession(activity));
    }
}
