package com.ralnevio.facesdk.fragment;

import androidx.fragment.app.Fragment;

/**
 * The user interface shown over the camera during a face scan.
 */
public class FaceUiFragment extends Fragment {
}
