package com.ralnevio.facesdk.configuration;

import android.os.Parcel;
import android.os.Parcelable;

public final class MatchFaceConfiguration extends BaseConfiguration {

	public static final Parcelable.Creator<MatchFaceConfiguration> CREATOR = new Creator<MatchFaceConfiguration>() {

		@Override
		public MatchFaceConfiguration createFromParcel(Parcel source) {
			return new MatchFaceConfiguration.Builder()
					.setForceToUseHuaweiVision(source.readInt() == 1)
					.build();
		}

		@Override
		public MatchFaceConfiguration[] newArray(int size) {
			return new MatchFaceConfiguration[size];
		}
	};

	public MatchFaceConfiguration(Builder builder) {
		super(Builder.getForceToUseHuaweiVision(builder));
	}

	/**
	 * This is the Builder class used for {@link MatchFaceConfiguration}.
	 */
	public static class Builder {
		public boolean forceToUseHuaweiVision;

		public static boolean getForceToUseHuaweiVision(Builder builder) {
			return builder.forceToUseHuaweiVision;
		}

		/**
		 * Defines whether the use of Huawei Vision is forced.
		 *
		 * @param forceToUseHuaweiVision When set to "true", forces the use of Huawei Vision.
		 * @return This Builder object to allow for chaining of calls.
		 */
		public MatchFaceConfiguration.Builder setForceToUseHuaweiVision(boolean forceToUseHuaweiVision) {
			this.forceToUseHuaweiVision = forceToUseHuaweiVision;
			return this;
		}

		/**
		 * Returns a newly created {@link MatchFaceConfiguration}.
		 *
		 * @return A newly created instance of the {@link MatchFaceConfiguration}.
		 */
		public MatchFaceConfiguration build() {
			return new MatchFaceConfiguration(this);
		}
	}
}
