package com.belrozo.videobox.conference.ui.fragment.presentmode.helper

import android.content.Context
import androidx.fragment.app.FragmentActivity
import us.zoom.libtools.ZmBaseApplication
import us.zoom.proguard.FeatureSwitch

object PresentModeHelper {
    private const val PREFS = "present_mode"
    private const val KEY_PREFER_ASV = "prefer_active_speaker_view"

    /** Whether the meeting allows the presenter-layout viewer. */
    fun isEnable(): Boolean = FeatureSwitch.isPresentModeEnabled()

    /** The user's choice to watch a layout without regions in the active speaker view. */
    fun getPreferencesForASV(): Boolean =
        ZmBaseApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_PREFER_ASV, false)

    fun isPipMode(activity: FragmentActivity): Boolean = activity.isInPictureInPictureMode
}
