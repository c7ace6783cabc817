/*
 * Tests the sign-in history list that SigninHistoryFragment shows in a SimpleActivity, against
 * eight saved accounts with ann active. On the SwitchAccount page, tapping a row makes that
 * account active. Tapping the active row changes nothing, even after scrolling binds it onto a
 * reused holder. On the Signout page, select mode reports the growing set of picked accounts to a
 * listener and leaves the active account alone. Rows are tapped through their view holders, so the
 * list must be laid out before each tap.
 */
package com.belrozo.videobox.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.AppStart;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.adapter.SigninHistoryAdapter;
import com.belrozo.videobox.login.model.UserAccount;
import com.belrozo.videobox.ptapp.PTLoginApp;
import com.belrozo.videobox.ptapp.ZmPTApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SigninHistoryTest {
    /**
     * The login app comes from the ZmPTApp singleton, so the accounts set up here are the ones the
     * fragment reads.
     */
    private final PTLoginApp loginApp = ZmPTApp.getInstance().getLoginApp();

    @Before
    public void signIn() {
        // Cleared first, because the singleton's account list lives on from one test to the next.
        loginApp.savedAccounts.clear();
        for (String name : new String[] {"ann", "bob", "cy", "di", "ed", "flo", "gus", "hal"}) {
            loginApp.savedAccounts.add(new UserAccount(name, name + "@jid", name + "-uid", null, name + "@x.com", 100, false));
        }
        loginApp.activeAccountUID = "ann-uid";
    }

    /**
     * Starts the activity with an intent that names the fragment and carries its page type, then
     * returns the fragment's root view cast to the RecyclerView.
     */
    private RecyclerView open(String pageType) {
        Bundle args = new Bundle();
        args.putString(SigninHistoryFragment.ARG_PAGE_TYPE, pageType);
        SimpleActivity activity = Robolectric.buildActivity(SimpleActivity.class,
                AppStart.showIntent(SigninHistoryFragment.class.getName(), args)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.getSupportFragmentManager().getFragments().get(0).requireView();
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so only rows
        // inside the 200-pixel layout can be tapped. The relayout after each tap applies the
        // adapter's changes before the next one.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        relayout(list);
    }

    /** Lays the list out as a short screen that shows a few rows. */
    private static void relayout(RecyclerView list) {
        // A zero measure spec means UNSPECIFIED on both axes. The explicit layout then fixes the
        // list at 1080 by 200 pixels, a screen that shows only a few rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
    }

    @Test
    public void tappingAnAccountSwitchesToItAndTheActiveRowSwitchesNowhere() {
        RecyclerView list = open("SwitchAccount");
        tap(list, 1);
        assertEquals("bob-uid", loginApp.getActiveAccountUID());
        tap(list, 2);
        assertEquals("cy-uid", loginApp.getActiveAccountUID());
        // This makes bob active again, so the tap after scrolling lands on the row that is already
        // active and must keep bob.
        tap(list, 1);
        // Scrolled away and back, the active row is bound on a holder that showed another account.
        list.scrollToPosition(7);
        relayout(list);
        list.scrollToPosition(0);
        relayout(list);
        tap(list, 1);
        assertEquals("bob-uid", loginApp.getActiveAccountUID());
    }

    @Test
    public void selectModePicksSeveralAccounts() {
        RecyclerView list = open("Signout");
        SigninHistoryAdapter adapter = (SigninHistoryAdapter) list.getAdapter();
        List<ArrayList<UserAccount>> picked = new ArrayList<>();
        adapter.setOnSelectAccountListener(picked::add);
        adapter.setSelectMode(true);
        relayout(list);
        tap(list, 0);
        tap(list, 2);
        // Each tap reports the whole selection so far: the first gives [ann], the second [ann,
        // cy]. Tapping ann again unselects her and leaves [cy].
        assertEquals("[ann, cy]", names(picked.get(1)));
        tap(list, 0);
        assertEquals("[cy]", names(picked.get(2)));
        // Picking accounts to sign out does not change which account is active.
        assertEquals("ann-uid", loginApp.getActiveAccountUID());
    }

    private static String names(List<UserAccount> accounts) {
        List<String> names = new ArrayList<>();
        for (UserAccount account : accounts) {
            names.add(account.userName);
        }
        return names.toString();
    }
}
