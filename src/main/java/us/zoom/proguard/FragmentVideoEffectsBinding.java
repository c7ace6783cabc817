/*
 * Inflates fragment_video_effects and keeps its root and the RecyclerView found by id once. The
 * list is null if the layout has no recycler_view.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import us.zoom.videomeetings.R;

/** View binding of fragment_video_effects.xml. */
public final class FragmentVideoEffectsBinding {
    public final View root;
    public final RecyclerView recyclerView;

    private FragmentVideoEffectsBinding(View root) {
        this.root = root;
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * With attachToParent true and a non-null parent, root is the parent view.
     */
    public static FragmentVideoEffectsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new FragmentVideoEffectsBinding(inflater.inflate(R.layout.fragment_video_effects, parent, attachToParent));
    }
}
