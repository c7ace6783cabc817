package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.fragment.BaseFaceLivenessProcessingFragment;
import com.ralnevio.facesdk.fragment.FaceUiFragment;

public final class LivenessConfiguration extends CameraConfiguration {

    public static final Parcelable.Creator<LivenessConfiguration> CREATOR = new Parcelable.Creator<LivenessConfiguration>() {

        public LivenessConfiguration createFromParcel(Parcel in) {
            return new LivenessConfiguration.Builder()
                    .setForceToUseHuaweiVision(in.readInt() == 1)
                    .setCameraId(in.readInt())
                    .setCameraSwitchEnabled(Boolean.parseBoolean(in.readString()))
                    .setTorchButtonEnabled(Boolean.parseBoolean(in.readString()))
                    .setCloseButtonEnabled(Boolean.parseBoolean(in.readString()))
                    .setShowHelpTextAnimation(in.readInt() == 1)
                    .registerUiFragmentClass((Class<? extends FaceUiFragment>) in.readSerializable())
                    .setAttemptsCount(in.readInt())
                    .setLocationTrackingEnabled(Boolean.parseBoolean(in.readString()))
                    .registerProcessingFragment((Class<? extends BaseFaceLivenessProcessingFragment>) in.readSerializable())
                    .build();
        }

        public LivenessConfiguration[] newArray(int size) {
            return new LivenessConfiguration[size];
        }
    };

    public final int attemptsCount;
    public final boolean locationTrackingEnabled;
    public final Class<? extends BaseFaceLivenessProcessingFragment> processingFragment;

    public LivenessConfiguration(Builder builder) {
        super(Builder.getCameraId(builder), Builder.getCameraSwitchEnabled(builder), Builder.getShowHelpTextAnimation(builder), Builder.getForceToUseHuaweiVision(builder),
                Builder.getUiFragmentClass(builder), Builder.getTorchButtonEnabled(builder), Builder.getCloseButtonEnabled(builder));
        this.attemptsCount = Builder.getAttemptsCount(builder);
        this.locationTrackingEnabled = Builder.getLocationTrackingEnabled(builder);
        this.processingFragment = Builder.getProcessingFragmentClass(builder);
    }

    /**
     * @return the number of attempts
     */
    public int getAttemptsCount() {
        return attemptsCount;
    }

    /**
     * @return the class of the fragment used to process the frames
     */
    public Class<? extends BaseFaceLivenessProcessingFragment> getProcessingFragment() {
        return processingFragment;
    }

    /**
     * @return whether the use of geolocation is allowed
     */
    public boolean isLocationTrackingEnabled() {
        return locationTrackingEnabled;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeInt(getAttemptsCount());
        out.writeString(String.valueOf(isLocationTrackingEnabled()));
        out.writeSerializable(getProcessingFragment());
    }

    /**
     * This is the Builder class used for {@link LivenessConfiguration}.
     */
    public static class Builder {
        public int cameraId = -1;
        public boolean cameraSwitchEnabled;
        public boolean torchButtonEnabled = true;
        public boolean closeButtonEnabled = true;
        public boolean showHelpTextAnimation;
        public boolean forceToUseHuaweiVision;
        public Class<? extends FaceUiFragment> uiFragmentClass;
        public int attemptsCount;
        public boolean locationTrackingEnabled = true;
        public Class<? extends BaseFaceLivenessProcessingFragment> processingFragmentClass;

        public static int getCameraId(Builder builder) {
            return builder.cameraId;
        }

        public static boolean getCameraSwitchEnabled(Builder builder) {
            return builder.cameraSwitchEnabled;
        }

        public static boolean getShowHelpTextAnimation(Builder builder) {
            return builder.showHelpTextAnimation;
        }

        public static boolean getForceToUseHuaweiVision(Builder builder) {
            return builder.forceToUseHuaweiVision;
        }

        public static Class getUiFragmentClass(Builder builder) {
            return builder.uiFragmentClass;
        }

        public static boolean getTorchButtonEnabled(Builder builder) {
            return builder.torchButtonEnabled;
        }

        public static boolean getCloseButtonEnabled(Builder builder) {
            return builder.closeButtonEnabled;
        }

        public static int getAttemptsCount(Builder builder) {
            return builder.attemptsCount;
        }

        public static boolean getLocationTrackingEnabled(Builder builder) {
            return builder.locationTrackingEnabled;
        }

        public static Class getProcessingFragmentClass(Builder builder) {
            return builder.processingFragmentClass;
        }

        /**
         * Sets the specified camera ID.
         *
         * @param cameraId The camera ID to use.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        /**
         * Sets whether an animation is displayed in the Help Text area.
         *
         * @param showHelpTextAnimation When set to "true", displays an animation in
         *                              the Help Text area.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setShowHelpTextAnimation(boolean showHelpTextAnimation) {
            this.showHelpTextAnimation = showHelpTextAnimation;
            return this;
        }

        /**
         * Defines whether the use of Huawei Vision is forced.
         *
         * @param forceToUseHuaweiVision When set to "true", forces the use of Huawei Vision.
         * @return This Builder object to allow for chaining of calls to set methods.
         */
        public Builder setForceToUseHuaweiVision(boolean forceToUseHuaweiVision) {
            this.forceToUseHuaweiVision = forceToUseHuaweiVision;
            return this;
        }

        /**
         * Sets the class of the user interface fragment to use for the face scan process.
         *
         * @param uiFragmentClass A class that inherits the base functionality
         *                        of the {@link FaceUiFragment}. The defined fragment
         *                        will be used on the face scan screen.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder registerUiFragmentClass(Class<? extends FaceUiFragment> uiFragmentClass) {
            this.uiFragmentClass = uiFragmentClass;
            return this;
        }

        /**
         * Sets whether the button to switch between the front and back cameras should be displayed.
         *
         * @param cameraSwitchEnabled Set to "true" to enable the button to switch between the front and back cameras.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setCameraSwitchEnabled(boolean cameraSwitchEnabled) {
            this.cameraSwitchEnabled = cameraSwitchEnabled;
            return this;
        }

        /**
         * Sets whether the button to turn on the flashlight should be displayed.
         *
         * @param torchButtonEnabled Set to "true" to enable the torch button.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setTorchButtonEnabled(boolean torchButtonEnabled) {
            this.torchButtonEnabled = torchButtonEnabled;
            return this;
        }

        /**
         * Sets whether the close button should be displayed.
         *
         * @param closeButtonEnabled Set to "true" to enable the close button.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setCloseButtonEnabled(boolean closeButtonEnabled) {
            this.closeButtonEnabled = closeButtonEnabled;
            return this;
        }

        /**
         * Sets the number of attempts.
         *
         * @param attemptsCount The number of attempts.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setAttemptsCount(int attemptsCount) {
            this.attemptsCount = attemptsCount;
            return this;
        }

        /**
         * Defines whether the use of geolocation is allowed.
         *
         * @param locationTrackingEnabled When set to "true", allows the use of geolocation.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder setLocationTrackingEnabled(boolean locationTrackingEnabled) {
            this.locationTrackingEnabled = locationTrackingEnabled;
            return this;
        }

        /**
         * Sets the class of the fragment used to process the frames.
         *
         * @param processingFragmentClass A class that inherits the base functionality
         *                                of the {@link BaseFaceLivenessProcessingFragment}. The defined fragment
         *                                will be used for frame processing.
         * @return This Builder object to allow for chaining of calls.
         */
        public Builder registerProcessingFragment(Class<? extends BaseFaceLivenessProcessingFragment> processingFragmentClass) {
            this.processingFragmentClass = processingFragmentClass;
            return this;
        }

        /**
         * Returns a newly created {@link LivenessConfiguration}.
         *
         * @return A newly created instance of the {@link LivenessConfiguration}.
         */
        public LivenessConfiguration build() {
            return new LivenessConfiguration(this);
        }
    }
}
