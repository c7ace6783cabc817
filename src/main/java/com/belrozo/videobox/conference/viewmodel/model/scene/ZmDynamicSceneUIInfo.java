/*
 * Scene descriptor that pairs an int type with an arbitrary payload. equals and hashCode compare
 * only the type, so descriptors with different data count as the same scene. The type also selects
 * the string-resource description and the feature-switch check. TYPE_SIGN_LANGUAGE is the only
 * type recognised; any other value yields null and false.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.FeatureSwitch;
import us.zoom.videomeetings.R;

public class ZmDynamicSceneUIInfo<T> {
    public static final int TYPE_SIGN_LANGUAGE = 1;

    private int type;
    private T data;

    public ZmDynamicSceneUIInfo(@ZmDynamicSceneUIType int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * equals and hashCode read this field, so changing it while the object sits in a hash set or
     * map breaks lookups.
     */
    public void setType(@ZmDynamicSceneUIType int type) {
        this.type = type;
    }

    /**
     * Returns null when no application context exists yet, or when the type has no description.
     */
    public @Nullable String getDescription() {
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return null;
        }
        if (type == TYPE_SIGN_LANGUAGE) {
            return context.getString(R.string.zm_description_scene_sign_language);
        }
        return null;
    }

    public T getData() {
        return data;
    }

    public @ZmDynamicSceneUIType int getType() {
        return type;
    }

    /**
     * The payload is ignored: (1, a) equals (1, b) even when a and b differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZmDynamicSceneUIInfo<?> that = (ZmDynamicSceneUIInfo<?>) o;
        return type == that.type;
    }

    /**
     * Hashes the type alone, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    /**
     * Only the sign-language type consults the feature switch; any other type is reported
     * unavailable.
     */
    public boolean isSignLanguageAvailable() {
        if (type == TYPE_SIGN_LANGUAGE) {
            return FeatureSwitch.isSignLanguageEnabled();
        }
        return false;
    }

    @IntDef({TYPE_SIGN_LANGUAGE})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface ZmDynamicSceneUIType {
    }
}
