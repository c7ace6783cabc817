/*
 * Opens ContactAddFragment in SimpleActivity with a JID argument and checks the screen and its two
 * ways out. The add button finishes with RESULT_OK and an intent carrying the same JID; back
 * finishes with RESULT_CANCELED and no intent. The name shown comes from a buddy added to the
 * messenger held by ZmInstanceHolder before the screen opens.
 */
package us.zoom.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;
import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;

@RunWith(RobolectricTestRunner.class)
public class ContactAddFragmentTest {
    private static final String JID = "ann@xmpp.videobox.local";

    /**
     * Puts the JID under ContactAddFragment.ARG_JID and lets AppStart.showIntent build the intent
     * that makes SimpleActivity host the fragment.
     */
    private Activity open() {
        Bundle args = new Bundle();
        args.putString(ContactAddFragment.ARG_JID, JID);
        return Robolectric.buildActivity(SimpleActivity.class,
                AppStart.showIntent(ContactAddFragment.class.getName(), args)).setup().get();
    }

    @Test
    public void showsTheBuddyAndAddReturnsTheArgs() {
        ZmInstanceHolder.getInstance().getZoomMessenger().addBuddy(new ZoomBuddy(JID, "Ann Lee"));
        Activity activity = open();
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.zm_add_contact_name)).getText().toString());
        // The label is the add-contact string formatted with the exclude-status string as its
        // argument.
        assertEquals(activity.getString(R.string.zm_mm_lbl_add_contact_221346,
                        activity.getString(R.string.zm_mm_lbl_add_contact_exclude_status_168698)),
                ((TextView) activity.findViewById(R.id.zm_add_contact_label)).getText().toString());

        activity.findViewById(R.id.zm_add_contact_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(JID, shadowOf(activity).getResultIntent().getStringExtra(ContactAddFragment.ARG_JID));
    }

    @Test
    public void backClosesWithoutResult() {
        Activity activity = open();
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is the code an activity reports when no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
