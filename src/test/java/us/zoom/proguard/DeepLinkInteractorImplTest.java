/*
 * Drives DeepLinkInteractorImpl against the deep-link manager of the shared messenger, whose
 * public maps (channels, invite link ids, members) are seeded directly. The first test expects a
 * join request to the channel seeded with true to come back pending, and an approval to report
 * joined and add the member. The second test expects a reset to retire a channel's invite key, so
 * that the link is no longer recognised and a join with that key reports not found. Callbacks run
 * through the main looper, so each check on their answers follows an idle.
 */
package us.zoom.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.zmsg.ptapp.jnibean.ZoomBuddy;
import us.zoom.zmsg.ptapp.mgr.DeepLinkV2Manager;
import us.zoom.zmsg.ptapp.trigger.ZoomMessenger;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkInteractorImplTest {
    /**
     * One identity serves as both the signed-in user and the approved member, so the membership
     * check can find it.
     */
    private static final String ME = "me@xmpp.videobox.local";

    private final ZoomMessenger messenger = ZmInstanceHolder.getInstance().getZoomMessenger();
    private final DeepLinkV2Manager server = messenger.getDeepLinkManager();
    /**
     * Built from the same holder as messenger and server, so the state seeded through server is
     * what the interactor works on.
     */
    private final DeepLinkInteractor interactor = new DeepLinkInteractorImpl(ZmInstanceHolder.getInstance());

    @Test
    public void joinRequestWaitsForApprovalThenIsApproved() {
        messenger.myself = new ZoomBuddy(ME, "Mia Park");
        // The join below to this channel, seeded with true, is expected to answer pending; the
        // sales channel in the other test is seeded with false.
        server.channels.put("design", true);
        List<Integer> answers = new ArrayList<>();
        // Appends result, then status, so the approval callback's status lands at index 2.
        JoinResultCallbackV2<Integer, Integer> joined = (result, status, callbackResult) -> answers.addAll(Arrays.asList(result, status));
        interactor.requestJoinV2("design", 3, false, joined);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(DeepLinkV2Manager.RESULT_OK, DeepLinkV2Manager.STATUS_PENDING), answers);

        JoinResultCallback<Integer> approved = (status, callbackResult) -> answers.add(status);
        interactor.approveJoinRequest("design", ME, 0L, approved);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DeepLinkV2Manager.STATUS_JOINED, (int) answers.get(2));
        // The approval adds the identity to the channel's member set held by the manager.
        assertTrue(server.members.get("design").contains(ME));
    }

    @Test
    public void resetInviteLinkRetiresTheOldLink() {
        server.channels.put("sales", false);
        server.inviteLinkIds.put("sales", "k1");
        // The link whose last segment is k1 counts as an external invite link while k1 is the
        // channel's stored invite id.
        assertTrue(interactor.isExternalInviteLink("https://videobox.belrozo.com/invite/k1"));

        // No idle comes between the reset and the next check, so the old link stops being
        // recognised at once.
        interactor.resetInviteLinkRequest("sales", 0L);
        assertFalse(interactor.isExternalInviteLink("https://videobox.belrozo.com/invite/k1"));
        List<Integer> answers = new ArrayList<>();
        JoinResultCallback<Integer> joined = (status, callbackResult) -> answers.add(status);
        interactor.sendExternalInviteJoinRequest("u1", "sales", "k1", joined);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback arrives, and it reports not found for the retired key.
        assertEquals(Arrays.asList(DeepLinkV2Manager.STATUS_NOT_FOUND), answers);
    }
}
