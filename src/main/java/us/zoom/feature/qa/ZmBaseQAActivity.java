/*
 * Base activity for Q&A screens. It finishes itself when the Q&A feature switch is off. If
 * launched with a valid context session type, it registers with the shared ContextSessionManager
 * and forwards each later lifecycle callback to it, always after the superclass call.
 */
package us.zoom.feature.qa;

import android.content.Intent;
import android.os.Bundle;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;

import us.zoom.proguard.ContextIdProvider;
import us.zoom.proguard.ContextSessionManager;
import us.zoom.proguard.FeatureSwitch;

public abstract class ZmBaseQAActivity extends SimpleActivity {
    /**
     * Set only in onCreate when the intent carries a usable session type ordinal; it gates every
     * lifecycle forward except onActivityResult.
     */
    private boolean mHasContextSession;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded even when no context session was set up, unlike the other callbacks.
        ContextSessionManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!FeatureSwitch.isQAEnabled()) {
            // finish() does not return from this method, so the intent handling below still runs.
            finish();
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The extra holds an enum ordinal, and -1 means it is absent. With three enum values,
        // ordinal 2 is accepted and ordinal 3 is ignored.
        int typeOrdinal = intent.getIntExtra("context_session_type", -1);
        if (typeOrdinal != -1) {
            ZmContextGroupSessionType[] values = ZmContextGroupSessionType.values();
            if (typeOrdinal < values.length) {
                this.mHasContextSession = true;
                // The manager's onCreate runs before super.onCreate, so it receives the activity
                // before the base class setup.
                ContextSessionManager.getInstance().onCreate(this, ZmContextGroupSessionType.values()[typeOrdinal], ContextIdProvider.get());
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onDestroy(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onPause(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onRestoreInstanceState(this, savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onResume(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.mHasContextSession) {
            ContextSessionManager.getInstance().onStop(this);
        }
    }
}
