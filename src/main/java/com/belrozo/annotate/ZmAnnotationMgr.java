package com.belrozo.annotate;

import androidx.annotation.Nullable;

public class ZmAnnotationMgr {

	@Nullable
	private static ZmAnnotationInstance sInstance;

	/** The annotation instance while the meeting has annotation on, else null. */
	@Nullable
	public static ZmAnnotationInstance getInstance() {
		return sInstance;
	}

	public static void initialize() {
		if (sInstance == null) {
			sInstance = new ZmAnnotationInstance();
		}
	}

	public static void unInitialize() {
		sInstance = null;
	}
}
