/*
 * Takes ShareViewerChooserFragment through three share states and checks which child fragment it
 * puts in chosenViewContainer. With present mode on, a sharer whose presenter layout has aspect
 * ratio 1 gets a PresentModeFragment. When that layout changes to ratio 5 and
 * ON_PRESENT_LAYOUT_CHANGED fires, the chooser falls back to ShareSourceViewerFragment. When a
 * user with ratio 1.5 becomes the active sharer and SHARE_ACTIVE_USER_CHANGED fires, present mode
 * comes back. The repository and feature flag are static, so they are reset after each test.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.share.ZmShareMultiInstHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.fragment.presentmode.fragment.PresentModeFragment;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmPresentModeLiveDataType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.proguard.FeatureSwitch;
import us.zoom.proguard.ShareActiveUserInfo;
import us.zoom.proguard.ShareActiveUserRepository;
import us.zoom.proguard.ShareSourceViewerFragment;
import us.zoom.proguard.ShareUserKey;
import us.zoom.proguard.ZmConfLiveDataHelper;
import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ShareViewerChooserFragmentTest {

    /**
     * Sets the active sharer back to user (0, 0) and turns present mode off, because both are
     * static and would otherwise carry into other tests.
     */
    @After
    public void nobodyShares() {
        ShareActiveUserRepository.getInstance().setShareActiveUser(new ShareActiveUserInfo(0, 0L));
        FeatureSwitch.presentMode = false;
    }

    @Test
    public void showsTheViewerThatTheSharersLayoutAllows() {
        FeatureSwitch.presentMode = true;
        ZmShareMultiInstHelper.Settings settings = ZmShareMultiInstHelper.getInstance().getDefaultSettings();
        ShareUserKey sharer = new ShareUserKey(1, 16L);
        // The layout is stored under the sharer's key before that user becomes active, so the
        // chooser can find it when it picks its first view.
        settings.setPresenterLayout(sharer, layout(1f));
        ShareActiveUserRepository.getInstance().setShareActiveUser(new ShareActiveUserInfo(1, 16L));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareViewerChooserFragment chooser = ShareViewerChooserFragment.Companion.newInstance();
        // commitNow attaches the chooser at once. Idling the looper then runs its pending
        // child-fragment work and observers.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chooser).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(chooser) instanceof PresentModeFragment);

        // the sharer's layout changes to one the new viewer can't show
        settings.setPresenterLayout(sharer, layout(5f));
        // The chooser learns of the new layout through this live data value, which carries the
        // sharer's key.
        ZmConfLiveDataHelper.getInstance(activity)
                .getLiveData(ZmPresentModeLiveDataType.ON_PRESENT_LAYOUT_CHANGED).setValue(sharer);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(chooser) instanceof ShareSourceViewerFragment);

        // another user with a supported layout takes over the share
        settings.setPresenterLayout(new ShareUserKey(1, 17L), layout(1.5f));
        ShareActiveUserInfo next = new ShareActiveUserInfo(1, 17L);
        ShareActiveUserRepository.getInstance().setShareActiveUser(next);
        ZmConfLiveDataHelper.getInstance(activity)
                .getLiveData(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED).setValue(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(chooser) instanceof PresentModeFragment);
    }

    /**
     * Builds a version-1 layout proto with one default item and the given aspect ratio, so the
     * ratio is the only difference between the layouts in this test.
     */
    private static ConfAppProtos.PresentLayoutProto layout(float aspectRatio) {
        return ConfAppProtos.PresentLayoutProto.newBuilder().setVersion(1).setAspectRatio(aspectRatio)
                .addItemList(ConfAppProtos.PresentLayoutItemProto.getDefaultInstance()).build();
    }

    /**
     * Returns the fragment now placed in the chooser's chosenViewContainer, or null if none is
     * there.
     */
    private static Fragment shown(ShareViewerChooserFragment chooser) {
        return chooser.getChildFragmentManager().findFragmentById(R.id.chosenViewContainer);
    }
}
