/*
 * Inflates the effects bottom panel and looks up its pager, tabs, switches and containers once, so
 * callers reach them through fields.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import us.zoom.videomeetings.R;

/** View binding of video_effects_bottom.xml. */
public final class VideoEffectsBottomBinding {
    public final View root;
    public final ViewPager2 viewPager;
    public final TabLayout tabLayout;
    public final View applyToAllContainer;
    public final CompoundButton applyToAllSwitch;
    public final View mirrorContainer;
    public final CompoundButton mirrorSwitch;
    public final View settingsView;

    private VideoEffectsBottomBinding(View root) {
        this.root = root;
        // Each lookup runs only once, here. An id that is absent from the tree leaves its field
        // null.
        viewPager = root.findViewById(R.id.view_pager);
        tabLayout = root.findViewById(R.id.tab_layout);
        applyToAllContainer = root.findViewById(R.id.apply_to_all_container);
        applyToAllSwitch = root.findViewById(R.id.apply_to_all_switch);
        mirrorContainer = root.findViewById(R.id.mirror_container);
        mirrorSwitch = root.findViewById(R.id.mirror_switch);
        settingsView = root.findViewById(R.id.settings_view);
    }

    public static VideoEffectsBottomBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater returns parent rather than the inflated
        // layout. root is then the parent, and each lookup searches the parent's whole tree.
        return new VideoEffectsBottomBinding(inflater.inflate(R.layout.video_effects_bottom, parent, attachToParent));
    }
}
