package com.ralnevio.facesdk.configuration;

import android.os.Parcel;

import com.ralnevio.facesdk.fragment.FaceUiFragment;

public abstract class CameraConfiguration extends BaseConfiguration {

	public final int cameraId;
	public final boolean cameraSwitchEnabled;
	public final boolean torchButtonEnabled;
	public final boolean closeButtonEnabled;
	public final boolean showHelpTextAnimation;
	public final Class<? extends FaceUiFragment> registeredUiFragmentClass;

	public CameraConfiguration(int cameraId, boolean cameraSwitchEnabled, boolean showHelpTextAnimation, boolean forceToUseHuaweiVision,
							   Class<? extends FaceUiFragment> registeredUiFragmentClass, boolean torchButtonEnabled, boolean closeButtonEnabled) {
		super(forceToUseHuaweiVision);
		this.cameraId = cameraId;
		this.cameraSwitchEnabled = cameraSwitchEnabled;
		this.torchButtonEnabled = torchButtonEnabled;
		this.closeButtonEnabled = closeButtonEnabled;
		this.showHelpTextAnimation = showHelpTextAnimation;
		this.registeredUiFragmentClass = registeredUiFragmentClass;
	}

	/**
	 * @return the camera ID
	 */
	public int getCameraId() {
		return cameraId;
	}

	/**
	 * @return Returns the class of the user interface fragment registered for the face scan process.
	 *         Returns null if no fragment is defined.
	 */
	public Class<? extends FaceUiFragment> getRegisteredUiFragmentClass() {
		return registeredUiFragmentClass;
	}

	/**
	 * @return Returns whether the front/back camera switch button is displayed.
	 */
	public boolean isCameraSwitchEnabled() {
		return this.cameraSwitchEnabled;
	}

	/**
	 * @return Returns whether the close button is displayed.
	 */
	public boolean isCloseButtonEnabled() {
		return closeButtonEnabled;
	}
	/**
	 * @return Returns whether an animation is displayed in the Help Text area.
	 */
	public boolean isShowHelpTextAnimation() {
		return showHelpTextAnimation;
	}

	/**
	 * @return Returns whether the torch button is displayed.
	 */
	public boolean isTorchButtonEnabled() {
		return this.torchButtonEnabled;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeInt(getCameraId());
		dest.writeString(String.valueOf(isCameraSwitchEnabled()));
		dest.writeString(String.valueOf(isTorchButtonEnabled()));
		dest.writeString(String.valueOf(isCloseButtonEnabled()));
		dest.writeInt(isShowHelpTextAnimation() ? 1 : 0);
		dest.writeSerializable(getRegisteredUiFragmentClass());
	}
}
