package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import us.zoom.uicommon.activity.ZMActivity;

/** Hosts the fragment whose class its intent names. */
public class SimpleActivity extends ZMActivity {

    public static final String ARG_FRAGMENT_CLASS = "fragmentClass";
    public static final String ARG_FRAGMENT_ARGS = "fragmentArgs";

    /**
     * Opens fragmentClass with args in a new SimpleActivity; its result comes back to fragment's onActivityResult.
     * The window styles (animType, fullScreen, flags) are not applied by this host.
     */
    public static void show(Fragment fragment, String fragmentClass, Bundle args, int requestCode,
                            int animType, boolean fullScreen, int flags) {
        Intent intent = new Intent(fragment.requireContext(), SimpleActivity.class);
        intent.putExtra(ARG_FRAGMENT_CLASS, fragmentClass);
        intent.putExtra(ARG_FRAGMENT_ARGS, args);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String fragmentClass = getIntent().getStringExtra(ARG_FRAGMENT_CLASS);
        if (fragmentClass == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentClass);
            fragment.setArguments(getIntent().getBundleExtra(ARG_FRAGMENT_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, fragmentClass).commitNow();
        }
    }
}
