package com.belrozo.annotate;

import androidx.annotation.NonNull;

/** The annotation module of a meeting: its state lives as long as the meeting's annotation. */
public class ZmAnnotationInstance {

	/** A part of the annotation (a layer's event sink, ...) that holds engine resources until released. */
	public interface IAnnoModule {
		void release();
	}

	private final AnnoDataMgr mAnnoDataMgr = new AnnoDataMgr();

	@NonNull
	public AnnoDataMgr getAnnoDataMgr() {
		return mAnnoDataMgr;
	}
}
