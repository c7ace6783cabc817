package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevio.facesdk.fragment.FaceUiFragment;

public final class FaceCaptureConfiguration extends CameraConfiguration {

	public static final Parcelable.Creator<FaceCaptureConfiguration> CREATOR = new Parcelable.Creator<FaceCaptureConfiguration>() {

		@Override
		public FaceCaptureConfiguration createFromParcel(Parcel in) {
			return new FaceCaptureConfiguration.Builder()
					.setForceToUseHuaweiVision(in.readInt() == 1)
					.setCameraId(in.readInt())
					.setCameraSwitchEnabled(Boolean.parseBoolean(in.readString()))
					.setTorchButtonEnabled(Boolean.parseBoolean(in.readString()))
					.setCloseButtonEnabled(Boolean.parseBoolean(in.readString()))
					.setShowHelpTextAnimation(in.readInt() == 1)
					.registerUiFragmentClass((Class<? extends FaceUiFragment>) in.readSerializable())
					.build();
		}

		@Override
		public FaceCaptureConfiguration[] newArray(int size) {
			return new FaceCaptureConfiguration[size];
		}
	};

	public FaceCaptureConfiguration(Builder builder) {
		super(Builder.getCameraId(builder), Builder.getCameraSwitchEnabled(builder), Builder.getShowHelpTextAnimation(builder), Builder.getForceToUseHuaweiVision(builder),
				Builder.getUiFragmentClass(builder), Builder.getTorchButtonEnabled(builder), Builder.getCloseButtonEnabled(builder));
	}

	/**
	 * This is the Builder class used for {@link FaceCaptureConfiguration}.
	 */
	public static class Builder {
		public int cameraId = -1;
		public boolean showHelpTextAnimation;
		public boolean forceToUseHuaweiVision;
		public Class<? extends FaceUiFragment> uiFragmentClass;
		public boolean cameraSwitchEnabled;
		public boolean torchButtonEnabled = true;
		public boolean closeButtonEnabled = true;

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

		/**
		 * Sets the specified camera ID.
		 *
		 * @param cameraId The camera ID to use.
		 * @return This Builder object to allow for chaining of calls.
		 */
		public Builder setCameraId(int cameraId) {
			this.cameraId = cameraId;
			return this.self();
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
			return this.self();
		}

		/**
		 * Defines whether the use of Huawei Vision is forced.
		 *
		 * @param forceToUseHuaweiVision When set to "true", forces the use of Huawei Vision.
		 * @return This Builder object to allow for chaining of calls to set methods.
		 */
		public Builder setForceToUseHuaweiVision(boolean forceToUseHuaweiVision) {
			this.forceToUseHuaweiVision = forceToUseHuaweiVision;
			return this.self();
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
			return this.self();
		}

		/**
		 * Sets whether the button to switch between the front and back cameras should be displayed.
		 *
		 * @param cameraSwitchEnabled Set to "true" to enable the button to switch between the front and back cameras.
		 * @return This Builder object to allow for chaining of calls.
		 */
		public Builder setCameraSwitchEnabled(boolean cameraSwitchEnabled) {
			this.cameraSwitchEnabled = cameraSwitchEnabled;
			return this.self();
		}

		/**
		 * Sets whether the button to turn on the flashlight should be displayed.
		 *
		 * @param torchButtonEnabled Set to "true" to enable the torch button.
		 * @return This Builder object to allow for chaining of calls.
		 */
		public Builder setTorchButtonEnabled(boolean torchButtonEnabled) {
			this.torchButtonEnabled = torchButtonEnabled;
			return this.self();
		}

		/**
		 * Sets whether the close button should be displayed.
		 *
		 * @param closeButtonEnabled Set to "true" to enable the close button.
		 * @return This Builder object to allow for chaining of calls.
		 */
		public Builder setCloseButtonEnabled(boolean closeButtonEnabled) {
			this.closeButtonEnabled = closeButtonEnabled;
			return this.self();
		}

		/**
		 * Returns a newly created {@link FaceCaptureConfiguration}.
		 *
		 * @return A newly created instance of the {@link FaceCaptureConfiguration}.
		 */
		public FaceCaptureConfiguration build() {
			return new FaceCaptureConfiguration(this);
		}

		public Builder self() {
			return this;
		}
	}
}
