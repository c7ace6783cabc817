package us.zoom.proguard;

import androidx.fragment.app.FragmentManager;

/**
 * Defines an interface for classes that can provide a {@link FragmentManager} of a specified type.
 */
public interface FragmentManagerProvider {

    /**
     * Retrieves the {@link FragmentManager} of the specified type.
     *
     * @param type The type of the {@link FragmentManager} to retrieve.
     * @return The {@link FragmentManager} for the specified type.
     */
    FragmentManager getFragmentManagerByType(int type);
    
}
