/*
 * Builds each of the three screen configurations with non-default values, sends it through a
 * Parcel and checks that the copy read back by the matching CREATOR still holds those values. The
 * builder, writeToParcel and createFromParcel must therefore agree on which fields are written and
 * in what order.
 */
package com.ralnevio.facesdk.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.fragment.FaceUiFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationBuildersTest {

    /**
     * Writes the config into a fresh Parcel, rewinds the read position to zero and reads it back
     * with the creator; without the rewind the creator would start reading at the end of the
     * written data.
     */
    private static <T extends Parcelable> T throughParcel(T config, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void buildersMakeTheConfigsThatTheScreensRead() {
        FaceCaptureConfiguration capture = throughParcel(new FaceCaptureConfiguration.Builder()
                .setCameraId(1).setCameraSwitchEnabled(true).setTorchButtonEnabled(true)
                .registerUiFragmentClass(FaceUiFragment.class).build(), FaceCaptureConfiguration.CREATOR);
        assertEquals(1, capture.getCameraId());
        assertTrue(capture.isCameraSwitchEnabled());
        assertEquals(FaceUiFragment.class, capture.getRegisteredUiFragmentClass());

        LivenessConfiguration liveness = throughParcel(new LivenessConfiguration.Builder()
                .setAttemptsCount(3).setLocationTrackingEnabled(false).setCloseButtonEnabled(false).build(),
                LivenessConfiguration.CREATOR);
        assertEquals(3, liveness.getAttemptsCount());
        assertFalse(liveness.isLocationTrackingEnabled());
        assertFalse(liveness.isCloseButtonEnabled());
        // No camera id was set on this builder, so the round trip must keep the default of -1.
        assertEquals(-1, liveness.getCameraId());

        MatchFaceConfiguration match = throughParcel(new MatchFaceConfiguration.Builder()
                .setForceToUseHuaweiVision(true).build(), MatchFaceConfiguration.CREATOR);
        assertTrue(match.isForceToUseHuaweiVision());
    }
}
