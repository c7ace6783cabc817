/*
 * Holds the mutable state of one annotation instance in plain fields. The window-geometry object
 * is created once and never replaced. The current tool and the tool recorded at end both start as
 * ANNO_TOOL_TYPE_NONE, and the presenter flag starts false. Each setter stores its value as given,
 * null included.
 */
package com.belrozo.annotate;

import androidx.annotation.NonNull;

import com.belrozo.annotate.data.AnnoWindowInfo;

/** The annotation state of one annotation instance: the window's geometry, the tools, the user's role. */
public class AnnoDataMgr {

	private final AnnoWindowInfo mAnnoWindowInfo = new AnnoWindowInfo();
	private AnnoToolType mCurToolType = AnnoToolType.ANNO_TOOL_TYPE_NONE;
	private AnnoToolType mLastToolTypeWhenEnd = AnnoToolType.ANNO_TOOL_TYPE_NONE;
	private boolean mIsPresenter;

	@NonNull
	public AnnoWindowInfo getAnnoWindowInfo() {
		return mAnnoWindowInfo;
	}

	public AnnoToolType getCurToolType() {
		return mCurToolType;
	}

	public void setCurToolType(AnnoToolType toolType) {
		mCurToolType = toolType;
	}

	public AnnoToolType getLastToolTypeWhenEnd() {
		return mLastToolTypeWhenEnd;
	}

	public void setLastToolTypeWhenEnd(AnnoToolType toolType) {
		mLastToolTypeWhenEnd = toolType;
	}

	public boolean isPresenter() {
		return mIsPresenter;
	}

	public void setPresenter(boolean isPresenter) {
		mIsPresenter = isPresenter;
	}
}
