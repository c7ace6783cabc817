/*
 * Runs a draggable bottom panel that shows one fragment page per video-effects feature in a tabbed
 * ViewPager2, with an "apply to all" switch row and a mirror switch row beneath it. Callers push a
 * VideoEffectsState through updateState. That rebuilds the pager adapter and reattaches the tab
 * mediator only when the feature list changes, then syncs the switches, accessibility text and top
 * bar. Selecting a page sets the current feature, which decides the switch row and whether the top
 * bar offers Edit or Cancel. Toggling edit mode notifies the listener and asks the visible
 * fragment to redraw its items.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belrozo.videobox.view.ZmBaseBottomDraggableView
import us.zoom.feature.videoeffects.ui.avatar.Zm3DAvatarFragment
import us.zoom.feature.videoeffects.ui.studioeffect.ZmStudioEffectFragment
import us.zoom.feature.videoeffects.ui.videofilters.ZmVideoFilterFragment
import us.zoom.feature.videoeffects.ui.virtualbackground.ZmVirtualBackgroundFragment
import us.zoom.proguard.ThemeHelper
import us.zoom.proguard.VideoEffectsBottomBinding
import us.zoom.proguard.VideoEffectsState
import us.zoom.uicommon.fragment.ZMFragment
import us.zoom.videomeetings.R

class ZmVideoEffectsBottomView : ZmBaseBottomDraggableView {

    /**
     * The setter of editMode calls this on every assignment, including the forced resets to false
     * in getTopbarRightBtnText, so it can fire repeatedly with an unchanged value.
     */
    interface EditModeListener {
        fun onEditModeChanged(enable: Boolean)
    }

    /**
     * onSettingsClicked is fired by the mirror row, and onFeatureSelected by the apply-to-all row
     * with the feature of the current page.
     */
    interface SettingClickListener {
        fun onSettingsClicked()

        fun onFeatureSelected(feature: ZmVideoEffectsFeature)
    }
    companion object {
        private const val TAG = "ZmVideoEffectsBottomView"
    }

    /**
     * Each constructor calls initViews after its superclass constructor, so binding and mediator
     * are assigned before any public method can reach them.
     */
    @JvmOverloads
    constructor(context: Context) : super(context) {
        initViews(context)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }

    private lateinit var binding: VideoEffectsBottomBinding

    private lateinit var mediator: TabLayoutMediator

    private var settingClickListener: SettingClickListener? = null
    private var editModeListener: EditModeListener? = null
    private var adapter: FeatureFragmentAdapter? = null
    private var feature: ZmVideoEffectsFeature? = null

    /**
     * The listener is notified on every assignment, not only when the value changes.
     */
    private var editMode: Boolean = false
        set(value) {
            field = value
            editModeListener?.onEditModeChanged(value)
        }

    /**
     * This is the latest snapshot from updateState; the adapter, tab labels and page callback all
     * read it, so it is replaced before the adapter is rebuilt.
     */
    private var state: VideoEffectsState = VideoEffectsState()

    override fun getLogTag(): String = TAG

    /**
     * Always leaves edit mode, then re-reads the top bar text and lets the visible fragment drop
     * its edit state.
     */
    override fun onTopbarLeftBtnClick() {
        editMode = false

        refreshTopbar()
        refreshCurrentFragment()
    }

    override fun onTopbarRightBtnClick() {
        editMode = editMode.not()

        refreshTopbar()
        refreshCurrentFragment()
    }

    /**
     * Only virtual backgrounds and avatars offer Edit, and only when featureEnabled maps them to
     * true; any other case clears edit mode as a side effect. For example, if editMode is true on
     * the AVATARS page, the button shows Cancel; after a swipe to VIDEO_FILTERS it returns "" and
     * resets editMode, which fires the listener.
     */
    override fun getTopbarRightBtnText(): String {
        return when (feature) {
            ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS,
            ZmVideoEffectsFeature.AVATARS -> {
                if (state.featureEnabled.getOrDefault(feature, false)) {
                    context.getString(if (editMode) R.string.zm_btn_cancel else R.string.zm_btn_edit)
                } else {
                    editMode = false
                    ""
                }
            }
            else -> {
                editMode = false
                ""
            }
        }
    }

    /**
     * The settings rows are shown only while the panel is expanded, and the top bar is recomputed
     * for the new size.
     */
    override fun onExpandedChanged(show: Boolean) {
        updateSettingVisibility()
        refreshTopbar()
    }

    fun setOnEditModeChangeListener(listener: EditModeListener?) {
        this.editModeListener = listener
    }

    fun setOnSettingClickListener(listener: SettingClickListener?) {
        this.settingClickListener = listener
    }

    private fun refreshCurrentFragment() {
        // FragmentStateAdapter tags its fragments as "f" + item position
        val fragmentTag = "f${binding.viewPager.currentItem}"
        // Returns nothing when no activity is found or no fragment has that tag; a page that is
        // not a ZmAbsVideoEffectsFragment, such as the ZMFragment fallback, is left untouched.
        val fragment =
            ThemeHelper.findActivity(this)?.supportFragmentManager?.findFragmentByTag(fragmentTag)

        if (fragment is ZmAbsVideoEffectsFragment) {
            fragment.refreshItems()
        }
    }

    private fun initViews(context: Context) {
        // The layout is inflated without attaching, because setContentView below adds the root.
        binding = VideoEffectsBottomBinding.inflate(LayoutInflater.from(context), this, false)

        binding.viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // An index past the list yields a null feature, which hides the apply-to-all
                    // row and clears the Edit button.
                    feature = state.features.getOrNull(position)
                    updateFeatureControls(position)
                    refreshTopbar()
                }
            }
        )

        binding.applyToAllContainer.setOnClickListener {
            // Clicks are ignored until a page has set a feature; the description is re-read from
            // the switch right after the callback.
            feature?.let {
                settingClickListener?.onFeatureSelected(it)
                updateContentDescriptions()
            }
        }

        binding.mirrorContainer.setOnClickListener {
            settingClickListener?.onSettingsClicked()
            updateContentDescriptions()
        }

        val tabStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val feature = state.features.getOrNull(position)
            // Tabs without a known feature get resource id 0.
            tab.setText(feature?.resId ?: 0)
        }
        // The mediator is created with autoRefresh on and smoothScroll off but is not attached
        // yet; attaching waits for updateState, once the pager has an adapter.
        mediator = TabLayoutMediator(binding.tabLayout, binding.viewPager, true, false, tabStrategy)

        setContentView(binding.root)

        updateSettingVisibility()
    }

    fun updateState(fragmentActivity: FragmentActivity, state: VideoEffectsState) {
        // The feature lists are compared by equality; only a change creates a new adapter, which
        // recreates every page fragment.
        val shouldUpdate = this.state.features != state.features
        this.state = state

        if (shouldUpdate) {
            adapter = FeatureFragmentAdapter(fragmentActivity)
            binding.viewPager.adapter = adapter

            // TabLayoutMediator.attach throws if it is already attached, so a previous attachment
            // is removed first.
            if (mediator.isAttached) {
                mediator.detach()
            }
            mediator.attach()
        }

        // The row follows the pager's current position rather than the cached feature, because a
        // new adapter may have changed which feature sits there.
        updateFeatureControls(binding.viewPager.currentItem)

        binding.mirrorContainer.isVisible = state.isSettingVisible

        binding.mirrorSwitch.apply {
            isEnabled = !state.isMirrorLocked
            isChecked = state.isMirrorMyVideo
        }

        updateContentDescriptions()

        refreshTopbar()
    }

    private fun updateFeatureControls(position: Int) {
        // For example, with features [VIDEO_FILTERS, AVATARS] and position 1, the row is shown and
        // checked from isAvatarOn; at position 5 the row is hidden and unchecked.
        when (state.features.getOrNull(position)) {
            ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS -> {
                binding.applyToAllContainer.isVisible = true
                binding.applyToAllSwitch.isChecked = state.isVirtualBackgroundOn
            }
            ZmVideoEffectsFeature.VIDEO_FILTERS -> {
                binding.applyToAllContainer.isVisible = true
                binding.applyToAllSwitch.isChecked = state.isVideoFilterOn
            }
            ZmVideoEffectsFeature.STUDIO_EFFECTS -> {
                binding.applyToAllContainer.isVisible = true
                binding.applyToAllSwitch.isChecked = state.isStudioEffectOn
            }
            ZmVideoEffectsFeature.AVATARS -> {
                binding.applyToAllContainer.isVisible = true
                binding.applyToAllSwitch.isChecked = state.isAvatarOn
            }
            else -> {
                binding.applyToAllContainer.isVisible = false
                binding.applyToAllSwitch.isChecked = false
            }
        }
    }

    private fun updateSettingVisibility() {
        binding.settingsView.visibility = if (isExpanded()) View.VISIBLE else View.GONE
    }

    /**
     * Each description fills the on or off format string with the row's label, using whatever the
     * switch shows at call time, so it must run after the switches are set.
     */
    private fun updateContentDescriptions() {
        val isApplyToAllOn = binding.applyToAllSwitch.isChecked
        val applyToAllText = context?.getString(R.string.zm_video_effects_apply_to_all_meeting_210764)
        binding.applyToAllContainer.contentDescription = context?.getString(
            if (isApplyToAllOn) {
                R.string.zm_ax_switch_on_584257
            } else {
                R.string.zm_ax_switch_off_584257
            },
            applyToAllText
        )

        val isMirrorOn = binding.mirrorSwitch.isChecked
        val mirrorText = context?.getString(R.string.zm_video_effects_mirror_my_video_210764)
        binding.mirrorContainer.contentDescription = context?.getString(
            if (isMirrorOn) {
                R.string.zm_ax_switch_on_584257
            } else {
                R.string.zm_ax_switch_off_584257
            },
            mirrorText
        )
    }

    /**
     * The page count tracks state.features; a position with no matching feature gets a plain
     * ZMFragment.
     */
    inner class FeatureFragmentAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            return state.features.size
        }

        override fun createFragment(position: Int): Fragment {
            return when (state.features.getOrNull(position)) {
                ZmVideoEffectsFeature.VIRTUAL_BACKGROUNDS -> ZmVirtualBackgroundFragment()
                ZmVideoEffectsFeature.VIDEO_FILTERS -> ZmVideoFilterFragment()
                ZmVideoEffectsFeature.STUDIO_EFFECTS -> ZmStudioEffectFragment()
                ZmVideoEffectsFeature.AVATARS -> Zm3DAvatarFragment()
                else -> ZMFragment()
            }
        }
    }
}
