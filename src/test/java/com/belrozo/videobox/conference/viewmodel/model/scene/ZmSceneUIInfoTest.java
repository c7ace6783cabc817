/*
 * Exercises the static scene logic of ZmSceneUIInfo. One part is how initSceneTypeMap numbers the
 * pages when the sign-language feature is on or off. The other is which scene resolveScene picks.
 * That choice depends on the last scene, the boolean second argument, the active share source, and
 * the audio-only, gallery-video and screen-share modes. All of these inputs are static fields, so
 * each one is switched off before every test.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.zoom.proguard.FeatureSwitch;
import us.zoom.proguard.MeetingHelper;
import us.zoom.proguard.SceneHelper;

@RunWith(RobolectricTestRunner.class)
public class ZmSceneUIInfoTest {

    /**
     * The expected result while someone shares is the main scene in its sharing variant. The
     * asserts compare it with equals, so a new instance returned by resolveScene can still match.
     */
    private static final ZmSceneUIInfo<?> SHARING = new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_MAIN,
            new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARING, null));

    @Before
    public void meetingWithoutModes() {
        FeatureSwitch.signLanguage = false;
        FeatureSwitch.enabledSceneTypes.clear();
        FeatureSwitch.activeShareSourceId = 0;
        SceneHelper.audioOnlyMode = false;
        SceneHelper.galleryVideoMode = false;
        MeetingHelper.screenShareMode = false;
    }

    @Test
    public void pagesFollowSignLanguageAndGalleryMode() {
        FeatureSwitch.signLanguage = true;
        ZmSceneUIInfo.initSceneTypeMap();
        assertTrue(ZmSceneUIInfo.hasSignLanguageScene());
        // With sign language on, the sign-language page takes key 2 and pushes gallery to key 3.
        // With it off, gallery drops back to key 2, as checked below.
        assertEquals(3, ZmSceneUIInfo.getSceneKey(ZmSceneUIInfo.TYPE_GALLERY));
        assertTrue(ZmSceneUIInfo.getSceneUIInfo(2).isSignLanguageScene());
        SceneHelper.galleryVideoMode = true;
        // Key 3 is the gallery page here. Its gallery-video check follows the static
        // galleryVideoMode flag set just above.
        assertTrue(ZmSceneUIInfo.getSceneUIInfo(3).isGalleryVideoScene());

        FeatureSwitch.signLanguage = false;
        ZmSceneUIInfo.initSceneTypeMap();
        assertFalse(ZmSceneUIInfo.hasSignLanguageScene());
        assertEquals(2, ZmSceneUIInfo.getSceneKey(ZmSceneUIInfo.TYPE_GALLERY));
        assertTrue(ZmSceneUIInfo.getSceneUIInfo(1).isMainSceneNormal());
        // Key 0 is the driving-mode page in both numberings, and its description is the plain text
        // checked here.
        assertEquals("Driving mode", ZmSceneUIInfo.getSceneUIInfo(0).getDescription());
    }

    @Test
    public void shareShowsTheSharePageUnlessAudioOnlyAndUntouched() {
        FeatureSwitch.activeShareSourceId = 7;
        // A non-zero share source id gives the sharing scene. With audio-only on, it gives the
        // audio-only page instead, unless the second argument is true.
        assertEquals(SHARING, ZmSceneUIInfo.resolveScene(null, false));
        SceneHelper.audioOnlyMode = true;
        assertTrue(ZmSceneUIInfo.resolveScene(null, false).isMainSceneAudioOnly());
        assertEquals(SHARING, ZmSceneUIInfo.resolveScene(null, true));
    }

    @Test
    public void withoutShareAnAvailableLastSceneIsRestoredElseTheMainPage() {
        ZmSceneUIInfo<?> gallery = new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_GALLERY,
                new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_PRIMARY, null));
        FeatureSwitch.enabledSceneTypes.add(1);
        // With scene type 1 enabled, the last gallery scene is kept and returned as the very same
        // object. Once the enabled types are cleared, the normal main page is used.
        assertSame(gallery, ZmSceneUIInfo.resolveScene(gallery, true));
        FeatureSwitch.enabledSceneTypes.clear();
        assertTrue(ZmSceneUIInfo.resolveScene(gallery, true).isMainSceneNormal());
        ZmSceneUIInfo<?> signLanguage = new ZmSceneUIInfo<>(ZmSceneUIInfo.TYPE_SIGN_LANGUAGE,
                new ZmDynamicSceneUIInfo<>(ZmDynamicSceneUIInfo.TYPE_SIGN_LANGUAGE, null));
        FeatureSwitch.signLanguage = true;
        // While the sign-language feature is on, the last sign-language scene is kept even when
        // the second argument is false.
        assertSame(signLanguage, ZmSceneUIInfo.resolveScene(signLanguage, false));

        // audio-only meeting: the audio-only page, unless the user chose a page or shares the screen
        SceneHelper.audioOnlyMode = true;
        assertTrue(ZmSceneUIInfo.resolveScene(null, false).isMainSceneAudioOnly());
        assertTrue(ZmSceneUIInfo.resolveScene(null, true).isMainSceneNormal());
        MeetingHelper.screenShareMode = true;
        assertTrue(ZmSceneUIInfo.resolveScene(null, false).isMainSceneNormal());
        // gallery video mode alone keeps the normal page
        SceneHelper.audioOnlyMode = false;
        SceneHelper.galleryVideoMode = true;
        assertTrue(ZmSceneUIInfo.resolveScene(null, false).isMainSceneNormal());
    }
}
