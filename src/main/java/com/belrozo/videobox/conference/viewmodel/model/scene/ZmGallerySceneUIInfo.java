/*
 * Gallery scene descriptor holding a type of 1 or 2 plus an arbitrary payload. Identity comes from
 * the type alone, so equal-typed descriptors match whatever their data. isTypeEnabled forwards the
 * type to a feature-switch check, and toString prints both the type and the data for logging.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.proguard.FeatureSwitch;
import us.zoom.proguard.StringBuilderHelper;

public class ZmGallerySceneUIInfo<T> {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;

    private int type;
    private T data;

    public ZmGallerySceneUIInfo(@ZmGallerySceneUIType int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Mutates the only field used by equals and hashCode, so this must not be called while the
     * object is a key in a hash-based collection.
     */
    public void setType(@ZmGallerySceneUIType int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public @ZmGallerySceneUIType int getType() {
        return type;
    }

    /**
     * Compares only the type: (2, x) equals (2, y).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZmGallerySceneUIInfo<?> that = (ZmGallerySceneUIInfo<?>) o;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        // Hashes the type alone, matching equals.
        return Objects.hash(type);
    }

    @Override
    public String toString() {
        // data is appended through StringBuilder, so a null payload prints as "null".
        return StringBuilderHelper.newBuilder("ZmGallerySceneUIInfo{mGallerySceneUITypee=")
                .append(type)
                .append(", data=").append(data)
                .append('}')
                .toString();
    }

    /**
     * Passes the constant's own value to the switch: TYPE_PRIMARY queries 1 and TYPE_SECONDARY
     * queries 2. Any other value, such as 0, returns false without a query.
     */
    public boolean isTypeEnabled() {
        if (type == TYPE_PRIMARY) {
            return FeatureSwitch.isSceneTypeEnabled(1);
        } else if (type == TYPE_SECONDARY) {
            return FeatureSwitch.isSceneTypeEnabled(2);
        } else {
            return false;
        }
    }

    @IntDef({TYPE_PRIMARY, TYPE_SECONDARY})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface ZmGallerySceneUIType {
    }
}
