/*
 * Holds one flag that forces Huawei Vision to be used, and writes it into a Parcel as an int, 1
 * for true and 0 for false.
 */
package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

abstract class BaseConfiguration implements Parcelable {

	public final boolean forceToUseHuaweiVision;

	public BaseConfiguration(boolean forceToUseHuaweiVision) {
		this.forceToUseHuaweiVision = forceToUseHuaweiVision;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	/**
	 * @return Returns whether the use of Huawei Vision is forced.
	 */
	public boolean isForceToUseHuaweiVision() {
		return forceToUseHuaweiVision;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isForceToUseHuaweiVision() ? 1 : 0);
	}

}
