/*
 * Describes which conference scene a page shows: a top-level scene type (drive, main, sign
 * language or gallery) plus an optional nested info object that refines it. initSceneTypeMap fills
 * a shared static map from page position to scene type. getSceneUIInfo, getSceneKey and
 * hasSignLanguageScene read that map, so it must run before they give positional results. For main
 * positions getSceneUIInfo, and resolveScene in every case, first ask createMainSceneInfo for a
 * meeting-state override, which wins over the page's own type or a remembered scene. The
 * predicates and the availability and restorability checks look at the nested object's subtype and
 * at meeting state read through helper classes.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.annotation.IntDef;

import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Objects;

import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.FeatureSwitch;
import us.zoom.proguard.LogUtil;
import us.zoom.proguard.MeetingHelper;
import us.zoom.proguard.ShareHelper;
import us.zoom.proguard.SceneHelper;
import us.zoom.proguard.StringBuilderHelper;
import us.zoom.proguard.StringBuilderUtil;
import us.zoom.videomeetings.R;

/**
 * The type is fixed at construction. Equality and hashing cover both type and payload, so two main
 * scenes with different nested subtypes are not equal.
 */
public class ZmSceneUIInfo<T> {
    public static final int TYPE_DRIVE = 1;
    public static final int TYPE_MAIN = 2;
    public static final int TYPE_SIGN_LANGUAGE = 3;
    public static final int TYPE_GALLERY = 4;

    public static final int TYPE_DEFAULT = TYPE_GALLERY;

    private final int type;
    /**
     * Nested info object. It is null for drive scenes, and each subtype predicate returns false
     * for null because instanceof fails on it.
     */
    private T data;

    // page position -> scene type, filled by initSceneTypeMap()
    private static SparseIntArray sceneTypeMap = new SparseIntArray();

    /**
     * The annotation limits callers to the four TYPE_ constants at lint time only; any int is
     * still accepted at run time.
     */
    public ZmSceneUIInfo(@ZmSceneUIType int type, T data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Returns the index of the first entry holding this type, or -1 if none. Keys are put as 0, 1,
     * 2 and possibly 3, so the index equals the page position. For example, with sign language
     * off, TYPE_GALLERY gives 2.
     */
    public static int getSceneKey(int type) {
        return sceneTypeMap.indexOfValue(type);
    }

    /**
     * Builds a fresh scene for a page position. It never returns null: every branch ends in a new
     * instance or a non-null main scene.
     */
    public static ZmSceneUIInfo getSceneUIInfo(int mainPagePo) {
        // An unmapped position, including any position before initSceneTypeMap has run, falls back
        // to TYPE_MAIN.
        int sceneUIType = sceneTypeMap.get(mainPagePo, TYPE_MAIN);
        LogUtil.info("ZmSceneUIInfo", "getSceneUIInfo mainPagePo = %d sceneUIType=%d", mainPagePo, sceneUIType);
        if (sceneUIType == TYPE_DRIVE) {
            return new ZmSceneUIInfo<>(TYPE_DRIVE, null);
        } else if (sceneUIType == TYPE_MAIN) {
            // Meeting-state overrides such as proctoring or active sharing take precedence.
            // Passing false means the user is treated as not having operated.
            ZmSceneUIInfo sceneUIInfo = createMainSceneInfo(false);
            if (sceneUIInfo == null) {
                boolean isAudioOnlyMode = SceneHelper.isAudioOnlyMode();
                if (isAudioOnlyMode) {
                    // In audio-only mode with screen share mode on, the main page still shows the
                    // normal subtype rather than audio-only.
                    if (!MeetingHelper.isScreenShareMode()) {
                        sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN,
                                new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_AUDIO_ONLY, null));
                    } else {
                        sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN,
                                new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_NORMAL, null));
                    }
                } else {
                    sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN,
                            new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_NORMAL, null));
                }
            }
            return sceneUIInfo;
        } else if (sceneUIType == TYPE_SIGN_LANGUAGE) {
            return new ZmSceneUIInfo<>(TYPE_SIGN_LANGUAGE,
                    new ZmDynamicSceneUIInfo<>(ZmDynamicSceneUIInfo.TYPE_SIGN_LANGUAGE, null));
        } else {
            // This branch also catches any mapped value other than the three above. Gallery video
            // mode picks the secondary subtype; otherwise primary.
            if (SceneHelper.isGalleryVideoMode()) {
                return new ZmSceneUIInfo<>(TYPE_GALLERY,
                        new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_SECONDARY, null));
            } else {
                return new ZmSceneUIInfo<>(TYPE_GALLERY,
                        new ZmGallerySceneUIInfo<>(ZmGallerySceneUIInfo.TYPE_PRIMARY, null));
            }
        }
    }

    /**
     * True only after initSceneTypeMap ran with the sign language switch on.
     */
    public static boolean hasSignLanguageScene() {
        return sceneTypeMap.indexOfValue(TYPE_SIGN_LANGUAGE) != -1;
    }

    /**
     * Page order is drive, main, then sign language if enabled, then gallery. Gallery sits at 3
     * with sign language and at 2 without.
     */
    public static void initSceneTypeMap() {
        // Clearing first keeps a stale entry at position 3 from surviving when this runs again
        // after the sign language switch turns off.
        sceneTypeMap.clear();
        sceneTypeMap.put(0, TYPE_DRIVE);
        sceneTypeMap.put(1, TYPE_MAIN);
        if (FeatureSwitch.isSignLanguageEnabled()) {
            sceneTypeMap.put(2, TYPE_SIGN_LANGUAGE);
            sceneTypeMap.put(3, TYPE_GALLERY);
        } else {
            sceneTypeMap.put(2, TYPE_GALLERY);
        }
    }

    public @ZmSceneUIType int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing runtime classes rather than using instanceof means a subclass instance never
        // equals a base instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ZmSceneUIInfo<?> that = (ZmSceneUIInfo<?>) o;
        return type == that.type && Objects.equals(data, that.data);
    }

    /**
     * As with the other main-scene predicates, this needs both TYPE_MAIN and a ZmMainSceneUIInfo
     * payload of the matching subtype.
     */
    public boolean isMainSceneType8() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_8;
        }
        return false;
    }

    public boolean isDriveScene() {
        return type == TYPE_DRIVE;
    }

    public boolean isGalleryScene() {
        return type == TYPE_GALLERY;
    }

    /**
     * Hashes the same two fields that equals compares, keeping the equals and hashCode contract.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, data);
    }

    /**
     * Secondary gallery subtype is what getSceneUIInfo picks in gallery video mode.
     */
    public boolean isGalleryVideoScene() {
        if (type == TYPE_GALLERY && data instanceof ZmGallerySceneUIInfo) {
            return ((ZmGallerySceneUIInfo<?>) data).getType() == ZmGallerySceneUIInfo.TYPE_SECONDARY;
        }
        return false;
    }

    public boolean isMainSceneAudioOnly() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_AUDIO_ONLY;
        }
        return false;
    }

    public boolean isMainSceneSharingAlt() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_SHARING_ALT;
        }
        return false;
    }

    public boolean isMainSceneProctoring() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_PROCTORING;
        }
        return false;
    }

    public boolean isMainSceneRestricted() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_RESTRICTED;
        }
        return false;
    }

    public boolean isSignLanguageScene() {
        return type == TYPE_SIGN_LANGUAGE;
    }

    public boolean isMainSceneNormal() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_NORMAL;
        }
        return false;
    }

    public boolean isMainSceneDynamic() {
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_DYNAMIC;
        }
        return false;
    }

    /**
     * A null payload prints as an empty string, so logging an unset scene does not throw.
     */
    @Override
    public String toString() {
        StringBuilder builder = StringBuilderHelper.newBuilder("ZmSceneUIInfo{mSceneUIType=")
                .append(getSceneName(type))
                .append(", data=");
        return StringBuilderUtil.appendAndToString(builder, data == null ? "" : data.toString(), '}');
    }

    /**
     * 从记录的lastScene中解析当前真正生效的scene
     *
     * @param lastScene       记录的上一个场景
     * @param userHasOperated 当前用户是否手动操作过
     * @return 当前可用的scene
     */
    public static ZmSceneUIInfo resolveScene(ZmSceneUIInfo lastScene, boolean userHasOperated) {
        // Evaluates availability of the remembered scene for the log on its own, before the
        // decision below repeats the same check.
        LogUtil.info("ZmSceneUIInfo", "LastScene = %s canRestore=%b", lastScene == null ? "" : lastScene.toString(), lastScene == null ? false : lastScene.isSceneAvailable(userHasOperated));
        // Overrides are applied first, so an active proctoring, restricted or sharing state
        // replaces even a valid remembered scene.
        ZmSceneUIInfo sceneUIInfo = createMainSceneInfo(userHasOperated);
        if (sceneUIInfo == null) {
            // The remembered scene is restored only when present and still available. Otherwise a
            // main scene is derived from current sharing state.
            if (lastScene == null || !lastScene.isSceneAvailable(userHasOperated)) {
                boolean hasSharing = FeatureSwitch.getActiveShareSourceId() > 0;
                if (hasSharing) {
                    // Audio-only survives an active share only if the user has not operated. After
                    // a manual action, sharing is shown instead.
                    if (!userHasOperated && SceneHelper.isAudioOnlyMode()) {
                        sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_AUDIO_ONLY, null));
                    } else {
                        sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARING, null));
                    }
                } else {
                    boolean isAudioOnlyMode = SceneHelper.isAudioOnlyMode();
                    if (isAudioOnlyMode) {
                        // Screen share mode cancels audio-only here, matching getSceneUIInfo.
                        isAudioOnlyMode = !MeetingHelper.isScreenShareMode();
                    }
                    // Example: no override, no remembered scene, no share, audio-only on and
                    // screen share mode off. With userHasOperated false this gives
                    // TYPE_AUDIO_ONLY; with true it gives TYPE_NORMAL.
                    sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>((isAudioOnlyMode && !userHasOperated) ? ZmMainSceneUIInfo.TYPE_AUDIO_ONLY : ZmMainSceneUIInfo.TYPE_NORMAL, null));
                }
            } else {
                sceneUIInfo = lastScene;
            }
        }
        return sceneUIInfo;
    }

    public String getDescription() {
        Context context = ZmBaseApplication.getAppContext();
        // Returns an empty string before an application context exists, which is different from
        // the null returned below.
        if (context == null) {
            return "";
        }
        if (type == TYPE_DRIVE) {
            return context.getString(R.string.zm_description_scene_driving);
        } else if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo) data).getDescription();
        } else if (type == TYPE_SIGN_LANGUAGE) {
            return context.getString(R.string.zm_description_scene_sign_language);
        } else if (type == TYPE_GALLERY) {
            return context.getString(R.string.zm_description_scene_gallery_video);
        }
        // Reached for a main scene whose payload is not a ZmMainSceneUIInfo, or for a type outside
        // the four constants.
        return null;
    }

    /**
     * Passes checkShareMode as true, so a sharing scene counts as restorable only while a share
     * source id is positive.
     */
    public boolean isRestorable(boolean userHasOperated) {
        return isMainSceneRestorable(true, userHasOperated);
    }

    /**
     * 判断当前场景，是否为可恢复的视图模式
     *
     * @param checkShareMode true为需要共享模式时才被判定为可恢复
     * @return true为可恢复的视图模式
     */
    public boolean isMainSceneRestorable(boolean checkShareMode, boolean canRestore) {
        // A sharing scene qualifies either unconditionally, when checkShareMode is false, or only
        // while a share source id is positive.
        boolean isAvailableShareMode = (type == ZmSceneUIInfo.TYPE_MAIN) && (data instanceof ZmMainSceneUIInfo)
                && (((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_SHARING)
                && (!checkShareMode || (FeatureSwitch.getActiveShareSourceId() > 0));
        // An audio-only scene qualifies only while a share source id is positive, whatever
        // checkShareMode says.
        boolean isAvailableAudioOnlyMode = (type == ZmSceneUIInfo.TYPE_MAIN)
                && (data instanceof ZmMainSceneUIInfo)
                && (((ZmMainSceneUIInfo<?>) data).getType() == ZmMainSceneUIInfo.TYPE_AUDIO_ONLY)
                && (FeatureSwitch.getActiveShareSourceId() > 0);
        return isAvailableShareMode || isAvailableAudioOnlyMode;
    }

    /**
     * Maps scenes to small integers: 3 for the dynamic main subtype, 2 for secondary gallery, 1
     * for any other gallery payload, and 0 for everything else, including a gallery scene with
     * null data.
     */
    public int getSceneCategory() {
        if (isMainSceneDynamic()) {
            return 3;
        } else if (isGalleryScene() && data instanceof ZmGallerySceneUIInfo) {
            ZmGallerySceneUIInfo<?> sceneUIInfo = (ZmGallerySceneUIInfo<?>) data;
            if (sceneUIInfo.getType() == ZmGallerySceneUIInfo.TYPE_SECONDARY) {
                return 2;
            } else {
                return 1;
            }
        }
        return 0;
    }

    public T getData() {
        return data;
    }

    /**
     * The checks run in priority order and the first true one wins, for example proctoring beats
     * restricted and off-air. Returns null when no override applies, and callers then choose their
     * own fallback.
     */
    private static ZmSceneUIInfo createMainSceneInfo(boolean userHasOperated) {
        ZmSceneUIInfo sceneUIInfo = null;
        if (FeatureSwitch.isProctoringMode()) {
            // During proctoring a manual user action drops to the normal subtype, ahead of the
            // full-share-screen state.
            if (userHasOperated) {
                sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_NORMAL, null));
            } else if (ConfDataHelper.getInstance().isProctoringEnterFullShareScreen()) {
                sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARING, null));
            } else {
                sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_PROCTORING, null));
            }
        } else if (FeatureSwitch.isRestricted()) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_RESTRICTED, null));
        } else if (FeatureSwitch.isOffAir()) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_OFF_AIR, null));
        } else if (MeetingHelper.isSharingAltMode()) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARING_ALT, null));
        } else if (ShareHelper.isMainScene8Active()) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_8, null));
        } else if (FeatureSwitch.isHostWillBeBack()) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_HOST_BACK, null));
        } else if (FeatureSwitch.getActiveShareSourceId() > 0 && !SceneHelper.isAudioOnlyMode()) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_SHARING, null));
        } else if (FeatureSwitch.isSceneTypeEnabled(3)) {
            sceneUIInfo = new ZmSceneUIInfo<>(TYPE_MAIN, new ZmMainSceneUIInfo<>(ZmMainSceneUIInfo.TYPE_DYNAMIC, null));
        }
        return sceneUIInfo;
    }

    /**
     * 当前scene是否可用
     *
     * @param userHasOperated 当前用户是否手动操作过
     * @return true则scene可用
     */
    public boolean isSceneAvailable(boolean userHasOperated) {
        // Main scenes hand the check to their payload. The other types depend on a feature switch
        // or on a payload of the expected class.
        if (type == TYPE_MAIN && data instanceof ZmMainSceneUIInfo) {
            return ((ZmMainSceneUIInfo<?>) data).isSceneAvailable(userHasOperated);
        }
        if (type == TYPE_DRIVE) {
            return FeatureSwitch.isDriveModeEnabled();
        } else if (type == TYPE_SIGN_LANGUAGE && data instanceof ZmDynamicSceneUIInfo) {
            return ((ZmDynamicSceneUIInfo<?>) data).isSignLanguageAvailable();
        } else if (type == TYPE_GALLERY && data instanceof ZmGallerySceneUIInfo) {
            return ((ZmGallerySceneUIInfo<?>) data).isTypeEnabled();
        } else {
            return false;
        }
    }

    /**
     * Used by toString; an unknown type yields an empty name.
     */
    private String getSceneName(int type) {
        switch (type) {
            case TYPE_DRIVE:
                return "DriveUI";
            case TYPE_MAIN:
                return "MainUI";
            case TYPE_SIGN_LANGUAGE:
                return "SignLanguageUI";
            case TYPE_GALLERY:
                return "GalleryUI";
            default:
                return "";
        }
    }

    /**
     * Source retention means the annotation exists only for lint checks and leaves nothing at run
     * time.
     */
    @IntDef({TYPE_DRIVE, TYPE_MAIN, TYPE_SIGN_LANGUAGE, TYPE_GALLERY})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
    public @interface ZmSceneUIType {
    }
}
