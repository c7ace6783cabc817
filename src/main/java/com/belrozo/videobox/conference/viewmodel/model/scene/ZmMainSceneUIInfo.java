/*
 * Main-stage scene descriptor: an immutable type plus a payload, with identity based on the type
 * only. getDescription maps the type to a localized string through the application context.
 * isSceneAvailable decides from feature switches and scene helpers whether the type may be shown
 * right now. When userHasOperated is true, the proctoring and audio-only types always come out
 * unavailable. TYPE_NONE and TYPE_8 have neither a description nor availability.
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
import us.zoom.proguard.SceneHelper;
import us.zoom.proguard.StringBuilderHelper;
import us.zoom.videomeetings.R;

public class ZmMainSceneUIInfo<T> {
    public static final int TYPE_NONE = 0;
    /**
     * 正常的模式
     */
    public static final int TYPE_NORMAL = 1;

    public static final int TYPE_SHARING = 2;

    public static final int TYPE_SHARING_ALT = 3;

    public static final int TYPE_DYNAMIC = 4;

    public static final int TYPE_AUDIO_ONLY = 5;

    //离时配置
    public static final int TYPE_OFF_AIR = 6;

    //主持人暂时离开
    public static final int TYPE_HOST_BACK = 7;

    public static final int TYPE_8 = 8;

    public static final int TYPE_RESTRICTED = 9;

    //Proctoring
    public static final int TYPE_PROCTORING = 10;

    /**
     * Final, unlike the gallery and dynamic descriptors, so hash-based collections keyed on this
     * object stay consistent.
     */
    private final int type;
    private T data;

    public ZmMainSceneUIInfo(@ZmMainSceneUIType int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Four types share the normal text and both sharing types share the share text. TYPE_NONE,
     * TYPE_8 and unknown values return null, as does a missing application context.
     */
    public @Nullable String getDescription() {
        Context context = ZmBaseApplication.getAppContext();
        if (context == null) {
            return null;
        }
        if (type == TYPE_NORMAL || type == TYPE_DYNAMIC || type == TYPE_AUDIO_ONLY || type == TYPE_RESTRICTED) {
            return context.getString(R.string.zm_description_scene_normal);
        } else if (type == TYPE_SHARING) {
            return context.getString(R.string.zm_description_scene_share);
        } else if (type == TYPE_SHARING_ALT) {
            return context.getString(R.string.zm_description_scene_share);
        } else if (type == TYPE_PROCTORING) {
            return context.getString(R.string.zm_description_scene_proctoring_552876);
        } else if (type == TYPE_OFF_AIR) { // 离时配置
            return context.getString(R.string.zm_description_offair_267913);
        } else if (type == TYPE_HOST_BACK) { //主持人暂时离开
            return context.getString(R.string.zm_description_host_will_be_back_267913);
        }
        return null;
    }

    public T getData() {
        return data;
    }

    public @ZmMainSceneUIType int getType() {
        return type;
    }

    /**
     * 是不是一些极特殊的场景
     */
    public boolean isSpecialScene() {
        int type = getType();
        return type == TYPE_SHARING_ALT || type == TYPE_PROCTORING;
    }

    /**
     * Type-only comparison; the payload never affects equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZmMainSceneUIInfo<?> that = (ZmMainSceneUIInfo<?>) o;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }

    @Override
    public String toString() {
        // A null payload is printed as an empty string.
        StringBuilder builder = StringBuilderHelper.newBuilder("ZmMainSceneUIInfo{mMainSceneUIType=")
                .append(type)
                .append(", data=");
        // getDescription may return null, which StringBuilder prints as "null".
        return builder.append(data == null ? "" : data.toString())
                .append(", contentDescription= ").append(getDescription())
                .append('}')
                .toString();
    }

    /**
     * 当前scene是否可用
     *
     * @param userHasOperated 当前用户是否手动操作过
     * @return true则scene可用
     */
    public boolean isSceneAvailable(boolean userHasOperated) {
        // Sharing counts as available only with a positive active source id and the share view
        // enabled. Otherwise no later branch matches TYPE_SHARING, so the result is false.
        if (type == TYPE_SHARING
                && FeatureSwitch.getActiveShareSourceId() > 0
                && !FeatureSwitch.isShareViewDisabled()) {
            return true;
        }
        // Once the user has operated, proctoring skips this check and falls through to false. For
        // example, (type 10, true) returns false.
        if (type == TYPE_PROCTORING
                && !userHasOperated) {
            return FeatureSwitch.isProctoringMode();
        }
        // The dynamic type queries scene type 3 in the feature switch.
        if (type == TYPE_DYNAMIC) {
            return FeatureSwitch.isSceneTypeEnabled(3);
        }
        // With userHasOperated true, audio-only misses this branch, matches none of the else-ifs,
        // and returns false.
        if (type == TYPE_AUDIO_ONLY && !userHasOperated) {
            return SceneHelper.isAudioOnlyMode();
        } else if (type == TYPE_NORMAL) {
            return true;
        } else if (type == TYPE_OFF_AIR) { // 离时配置
            return FeatureSwitch.isOffAir();
        } else if (type == TYPE_HOST_BACK) { // 主持人暂时离开
            return FeatureSwitch.isHostWillBeBack();
        } else if (type == TYPE_RESTRICTED) {
            return FeatureSwitch.isRestricted();
        }
        // Reached by TYPE_SHARING_ALT, TYPE_8, TYPE_NONE and the cases above that fall through, so
        // all of them are unavailable.
        return false;
    }

    /**
     * TYPE_NONE is left out of the allowed set, so lint flags passing 0 to the annotated
     * constructor.
     */
    @IntDef({TYPE_NORMAL, TYPE_SHARING, TYPE_SHARING_ALT, TYPE_DYNAMIC, TYPE_AUDIO_ONLY, TYPE_OFF_AIR, TYPE_HOST_BACK, TYPE_8, TYPE_RESTRICTED, TYPE_PROCTORING})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface ZmMainSceneUIType {
    }
}
