/*
 * Checks that picking a row in the country-code dialog delivers that calling code to the fragment
 * that opened it, and that the dialog then closes. PhoneScreen is hosted in SimpleActivity through
 * the fragment-class extra. It shows the dialog from its own child fragment manager and keeps
 * whatever either callback hands it in one field. The test drains the main looper after showing
 * the dialog and again after the tap, so the fragment transactions and the callback have run
 * before anything is checked.
 */
package us.zoom.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.belrozo.videobox.CountryCodeItem;
import com.belrozo.videobox.SimpleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import us.zoom.uicommon.fragment.ZMFragment;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeDialogFragmentTest {

    /** A screen that asks for a calling code. */
    public static class PhoneScreen extends ZMFragment implements ValueSetListener {
        /**
         * Stays null until a callback runs, so a missing delivery fails the equality check below
         * rather than passing quietly.
         */
        String picked;

        @Override
        public void onValueSet(String countryCode) {
            picked = countryCode;
        }

        @Override
        public void onValueSetWithFlag(String countryCode, boolean isSip) {
            // Only adds " sip" when the flag is true, so the plain "44" expected below fits either
            // callback as long as the flag is false.
            picked = countryCode + (isSip ? " sip" : "");
        }
    }

    @Test
    public void pickedCodeIsDelivered() {
        Intent intent = new Intent().putExtra(SimpleActivity.ARG_FRAGMENT_CLASS, PhoneScreen.class.getName());
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        // Index 0 works because, after setup(), the fragment named in the extra is the only
        // fragment in the activity's manager.
        PhoneScreen screen = (PhoneScreen) activity.getSupportFragmentManager().getFragments().get(0);
        ArrayList<CountryCodeItem> codes = new ArrayList<>(Arrays.asList(
                new CountryCodeItem("1", "US", "United States"), new CountryCodeItem("44", "GB", "United Kingdom")));

        // The child fragment manager makes the dialog a child of screen, so the tag lookups below
        // must use that same manager.
        CountryCodeDialogFragment.showDialog(screen.getChildFragmentManager(), "5551234", 1, codes, false);
        // The show is committed asynchronously; without this idle, findFragmentByTag would return
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        CountryCodeDialogFragment dialog = (CountryCodeDialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag(CountryCodeDialogFragment.TAG);
        ListView list = dialog.getDialog().findViewById(R.id.listView);
        // Position 1 is the second entry of codes, whose code, 44, is what the test expects to be
        // delivered.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("44", screen.picked);
        // A null lookup shows the dialog dismissed itself after the pick.
        assertNull(screen.getChildFragmentManager().findFragmentByTag(CountryCodeDialogFragment.TAG));
    }
}
