/*
 * Builds one VideoEffectDataSource and wires the avatar emitter and the virtual background,
 * filter, avatar and custom avatar use cases to it, so every view model made through these
 * factories shares the same instances. Each factory method or getter call builds a new factory
 * object, but never new use cases.
 */
package us.zoom.feature.videoeffects.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import us.zoom.feature.videoeffects.ui.ZmVideoEffectsViewModel
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarViewModel
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterViewModel
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundViewModel
import us.zoom.proguard.AvatarEmitter
import us.zoom.proguard.AvatarUseCase
import us.zoom.proguard.CustomAvatarUseCase
import us.zoom.proguard.VideoEffectDataSource
import us.zoom.proguard.VideoFilterUseCase
import us.zoom.proguard.VirtualBackgroundUseCase

/** The module's single engine bridge and use cases, and the factories of the screen's view models. */
class ZmVideoEffectsDiContainer {
    /**
     * Declared first because the emitter and every use case below are built from it in declaration
     * order.
     */
    val dataSource = VideoEffectDataSource()
    val emitter = AvatarEmitter(dataSource)
    val vbUseCase = VirtualBackgroundUseCase(dataSource, emitter)
    val vfUseCase = VideoFilterUseCase(dataSource)
    val avatarUseCase = AvatarUseCase(dataSource)
    private val customAvatarUseCase = CustomAvatarUseCase(dataSource)
    private val videoConnectionParams = VideoConnectionParams()

    fun getViewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        // The create method ignores modelClass: whatever class is asked for, it builds a
        // ZmVideoEffectsViewModel over the shared members, so it only suits requests for that
        // class.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ZmVideoEffectsViewModel(dataSource, videoConnectionParams, vbUseCase, avatarUseCase) as T
    }

    fun getVideoConnectionParams() = videoConnectionParams

    fun provideVirtualBackgroundViewModelFactory(): ViewModelProvider.Factory =
        ZmVirtualBackgroundViewModel.Factory(vbUseCase, emitter)

    fun provideVirtualBackgroundItemSource() = vbUseCase

    fun getVideoFilterViewModelFactory(): ViewModelProvider.Factory =
        ZmVideoFilterViewModel.ViewModelFactory(dataSource, vfUseCase, emitter)

    fun getVideoFilterUseCase() = vfUseCase

    /**
     * A getter, so each read builds a new factory, though every one wraps the same shared members.
     */
    val avatarViewModelFactory: ViewModelProvider.Factory
        get() = Zm3DAvatarViewModel.ViewModelFactory(dataSource, avatarUseCase, customAvatarUseCase, emitter)

    val avatarDataProvider get() = avatarUseCase
}
