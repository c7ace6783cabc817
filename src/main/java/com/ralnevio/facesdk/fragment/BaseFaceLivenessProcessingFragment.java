package com.ralnevio.facesdk.fragment;

import androidx.fragment.app.Fragment;

/**
 * The screen shown while a liveness check is processed.
 */
public abstract class BaseFaceLivenessProcessingFragment extends Fragment {
}
