/*
 * Keeps meeting UI state for the whole process in one lazily created singleton, so a value set in
 * one flow can be read back later in another. For example, whether video was on before sharing is
 * stored when sharing starts and checked after it ends. Most members are plain getters and setters
 * over instance fields. A few do more: setShowCaption forwards the caption choice to the LTT
 * manager picked in getConfLTTMgr, the e2e id map counts sightings and reports repeats, and
 * setSignlanguageId keeps the previous id for canWatchSignLanguage. Instance state lasts until
 * clearInstance drops the singleton; getInstance then builds a fresh one with every instance field
 * back at its initializer.
 */
package com.belrozo.videobox.confapp.meeting.confhelper;

import android.net.Uri;

import com.belrozo.videobox.confapp.CmmConfLTTMgr;

import java.util.HashMap;
import java.util.Map;

import us.zoom.proguard.ConfInstanceStorage;
import us.zoom.proguard.ExceptionReporter;
import us.zoom.proguard.LogUtil;
import us.zoom.proguard.PrivilegeConfUtil;
import us.zoom.proguard.StringToIntUtil;
import us.zoom.proguard.WebinarUtil;

/**
 * Only getInstance creates objects of this class, because the constructor is private.
 */
public class ConfDataHelper {

    /**
     * This is volatile so the unlocked first read in getInstance sees a fully built object that
     * another thread published inside the lock.
     */
    private static volatile ConfDataHelper mInstance;
    /**
     * Starts true, so self video counts as shown in gallery view until a caller turns it off.
     */
    private boolean mIsShowMyVideoInGalleryView = true;
    private boolean mEnableAdmitAll = true;
    private boolean mIsAutoCalledOrCanceledCall;
    private boolean mIsNeedHandleCallOutStatusChangedInMeeting;
    private boolean mVideoOnBeforeShare = false;
    private boolean mVideoOnBeforePairZR = false;
    /**
     * Starts true, unlike most flags here, which start false.
     */
    private boolean mSwitchSharing = true;
    private boolean mVideoStoppedByMoveToBackground = false;
    //first time show question and answer hint
    private boolean mIsFirstTimeShowQAhint = false;
    private boolean mIsKeepFlashLightStatus = false;
    private boolean mIsFlashLightOn = false;
    /**
     * Starts true and stays true until setIsFirstTimeUseNonVerbalFeedback changes it. Resetting
     * the singleton restores it to true.
     */
    private boolean mIsFirstTimeUseNonVerbalFeedback = true;
    // e2e id -> number of times it was seen
    private Map<String, Integer> e2eIdMap = new HashMap<>();
    private boolean mIsMyVideoStarted = false;
    private boolean mIsUserCloseLegelNoticeAnnotate = false;
    private boolean mIsUserCloseLegelNoticeWhiteBoard = false;
    private boolean mIsUserCloseLegelNoticeShareScreen = false;
    //true means still waiting to receive the manuel cc stream, false means it was received.
    private boolean mIsWaitReceiveManuelCC = true;
    private boolean mIsLegelNoticeTranscriptionConfirmed = false;
    private boolean mIsShownExtendBottomSheetInThirty = false;
    private boolean mIsShownExtendBottomSheetInSeventy = false;
    private boolean mIsShownExtendBottomSheetInSeventyNine = false;
    private boolean mShowShareFileTip;
    // control play
    private int mCurrentWindow = 0;
    /**
     * The playback window, position, volume, mute and play-when-ready values are stored and
     * returned exactly as given. Nothing here checks their ranges.
     */
    private long mPlaybackPosition = 0;
    private float mCurrentVolume = 0;
    private boolean mIsMuted = true;
    private boolean mIsWaingRoom = false;
    private boolean mIsPlayWhenReady = true;
    private boolean mIsLobbyTipHasShown = false;
    private boolean mCanLobbyStartStop = true;
    // start calling,cache call archive status
    private boolean mIsCacheCallingOutArchiveStatus = false;
    // start calling,cache call record status
    private boolean mIsCacheCallingOutRecordBtnStatus = false;

    // idp verify panel mode
    private int mIdpVerifyPanelMode = 0;

    //for enable/disable caption
    private int mShowCaption = -1;

    /**
     * Only setUserLeaveHint writes this field, and only isUserLeaveHint reads it.
     */
    private boolean isUserLeaveHint = false;

    private Uri mShareFleFromPT;

    /**
     * Stored as any int without checks. setWillLaunchReason logs each write.
     */
    private int mWillLaunchReason = 0;

    private boolean mLeaveMeetingInPip = false;

    private boolean isShareChatStarted = false;
    /**
     * Null until setLastShareUrl runs. getLastShareUrl returns it through
     * StringToIntUtil.toSafeString, never raw.
     */
    private String mLastShareUrl;

    /**
     * Used only by the two e2e map error logs. The launch and pip logs use getClass().getName()
     * instead.
     */
    private static final String TAG = "ConfDataHelper";

    // current sign language is opened
    private String mLastSignlanguageId = "";
    /**
     * Current sign language id. setSignlanguageId moves the value it replaces into
     * mLastSignlanguageId. Both start equal, so canWatchSignLanguage returns false until the first
     * real change.
     */
    private String mSignlanguageId = "";
    private boolean isManulRecreate = false;
    private boolean isTransForming = false;
    /**
     * Starts at -1. setQASortMethod stores any int without checks.
     */
    private int QASortMethod = -1;

    /**
     * This field is static, unlike the other state, so clearInstance does not reset it. Only
     * setmIsCaptionStatusRestricted changes it.
     */
    private static boolean mIsCaptionStatusRestricted = false;
    /**
     * These are the values of mShowCaption. NOT_SET is the starting value. setShowCaption forwards
     * only ENABLE and DISABLE; any other value is stored but sent nowhere.
     */
    public static final int SHOWCAPTION_NOT_SET = -1;
    public static final int SHOWCAPTION_DISABLE = 0;
    public static final int SHOWCAPTION_ENABLE = 1;

    /**
     * default is close.
     */
    public static final int IdpVerifyPanelMode_Close = 0;
    /**
     * idp login verify.
     */
    public static final int IdpVerifyPanelMode_Auth = 1;
    /**
     * idp login verify sussess.
     */
    public static final int IdpVerifyPanelMode_Sussess = 2;
    /**
     * idp login verify failed.
     */
    public static final int IdpVerifyPanelMode_Fail = 3;

    private String zoomEventsLivestreamLabel;
    private boolean delayNeedReCreateContentViewPagerAdapter;
    private boolean isProctoringEnterFullShareScreen;

    /**
     * Package-private, so code in this package can read or write it directly as well as through
     * the accessors.
     */
    boolean isSummaryBeenStarted = false;


    static public boolean ismIsCaptionStatusRestricted() {
        return mIsCaptionStatusRestricted;
    }

    static public void setmIsCaptionStatusRestricted(boolean mIsCaptionStatusRestricted) {
        // The parameter shadows the static field, so the class name is needed to reach the field.
        ConfDataHelper.mIsCaptionStatusRestricted = mIsCaptionStatusRestricted;
    }

    /**
     * The received flags for audio and video start false and change only through their setters.
     */
    private boolean isAudioReceived = false;
    private boolean isVideoReceived = false;

    private boolean canRestartConf = false;
    private boolean isCMARegionStatusChanged = false;
    private boolean isCMAOptionChanged = false;


    /**
     * None of the code here reads the CMA flags beyond their getters.
     */
    public boolean isCMAOptionChanged() {
        return isCMAOptionChanged;
    }

    public void setCMAOptionChanged(boolean CMAOptionChanged) {
        isCMAOptionChanged = CMAOptionChanged;
    }

    public boolean isCMARegionStatusChanged() {
        return isCMARegionStatusChanged;
    }

    public void setCMARegionStatusChanged(boolean CMARegionStatusChanged) {
        isCMARegionStatusChanged = CMARegionStatusChanged;
    }

    private boolean isWebinarReactionDialogShown = false;


    /**
     * Package-private like isSummaryBeenStarted, so it can be changed without going through
     * setDeviceTestMode.
     */
    boolean mIsDeviceTestMode = false;

    /**
     * Starts empty rather than null. setTempScreenName stores whatever it is given, null included.
     */
    String mTempScreenName = "";

    private ConfDataHelper() {
    }

    /**
     * Picks the conference instance type by meeting kind. Webinar is checked first, so a meeting
     * that passes both checks uses type 5. The manager returned may be null, and setShowCaption
     * checks for that.
     */
    private CmmConfLTTMgr getConfLTTMgr() {
        // conf instance type: 1 by default, 5 for webinar, 8 for privilege conf
        int instType = 1;
        if (WebinarUtil.isWebinar()) {
            instType = 5;
        } else if (PrivilegeConfUtil.isPrivilegeConf()) {
            instType = 8;
        }

        return ConfInstanceStorage.getInstance().getConfInstance(instType).getConfLTTMgr();
    }

    /**
     * get the instance.
     */
    public static ConfDataHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (mInstance == null) {
            synchronized (ConfDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new ConfDataHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops only the shared reference. The next getInstance builds a new object with default
     * instance fields. Callers still holding the old reference keep using it, and the static
     * caption-restriction flag is left as it is.
     */
    public void clearInstance() {
        mInstance = null;
    }

    /**
     * Clears the stored Uri and its share tip flag together.
     */
    public void clearShareInfoFromPT() {
        mShareFleFromPT = null;
        mShowShareFileTip = false;
    }

    /**
     * Returns true only when the id switched to or from empty: the two ids must differ and at
     * least one must be empty by StringToIntUtil.isEmpty. Example: last "a", current "b" gives
     * false, because neither is empty. Last "a" and current empty gives true.
     */
    public boolean canWatchSignLanguage() {

        // Equal ids, including the initial state where both start equal, mean no switch happened.
        if (mLastSignlanguageId.equals(mSignlanguageId)) {
            return false;
        }
        if (StringToIntUtil.isEmpty(mLastSignlanguageId) || StringToIntUtil.isEmpty(mSignlanguageId)) {
            return true;
        }
        return false;
    }


    /**
     * Stores whether video was on before sharing, so it can be known when share completed.
     */
    public void setIsVideoOnBeforeShare(boolean value) {
        mVideoOnBeforeShare = value;
    }

    /**
     * By call this function, we can know whether video was on before sharing when share completed.
     * <p>
     *
     * @see {@link #setIsVideoOnBeforeShare(boolean)}
     */
    public boolean getIsVideoOnBeforeShare() {
        return mVideoOnBeforeShare;
    }

    /**
     * Stores whether video was on before pair ZR.
     */
    public void setVideoOnBeforePairZR(boolean value) {
        mVideoOnBeforePairZR = value;
    }

    /**
     * By call this function, we can know whether video was on before pair ZR.
     * <p>
     *
     * @see {@link #setVideoOnBeforePairZR(boolean)}
     */
    public boolean isVideoOnBeforePairZR() {
        return mVideoOnBeforePairZR;
    }


    /**
     * Counts sightings per id. The first call stores 1, and each later call adds one. Reporting
     * happens when the stored count is already above 1. For a given id, calls one and two are
     * silent, call three (2 becoming 3) logs and reports, and so does every call after that.
     */
    public void updateE2EIdMap(String e2eId) {
        // Empty ids are skipped, so they never enter the map.
        if (!StringToIntUtil.isEmpty(e2eId)) {
            final Integer countObject = e2eIdMap.get(e2eId);
            if (countObject == null) {
                e2eIdMap.put(e2eId, 1);
            } else {
                if (countObject.intValue() > 1) {
                    LogUtil.error(TAG, "updateE2EIdMap: " + e2eId);
                    ExceptionReporter.report("updateE2EIdMap");
                }
                e2eIdMap.put(e2eId, countObject.intValue() + 1);
            }
        }
    }

    /**
     * Looks up the count without changing it. An empty or unseen id gives 0.
     */
    public int getCountFromE2EIdMap(String e2eId) {
        int count = 0;
        if (!StringToIntUtil.isEmpty(e2eId)) {
            final Integer countObject = e2eIdMap.get(e2eId);
            if (countObject != null) {
                count = countObject.intValue();
            }
        }
        // A count above 2 appears once updateE2EIdMap has run three times for the id. It is logged
        // and reported on every read but still returned unchanged.
        if (count > 2) {
            LogUtil.error(TAG, "getCountFromE2EIdMap: " + e2eId);
            ExceptionReporter.report("getCountFromE2EIdMap");
        }
        return count;
    }

    /**
     * Removes every count, so the next update for any id starts at 1 again.
     */
    public void clearE2EIdMap() {
        e2eIdMap.clear();
    }

    /**
     * set auto call be called or canceled by auto call out. true=auto self call, false=auto self cancel.
     */
    public void setmIsAutoCalledOrCanceledCall(boolean mIsAutoCalledOrCanceledCall) {
        this.mIsAutoCalledOrCanceledCall = mIsAutoCalledOrCanceledCall;
    }

    /**
     * get whether auto call was called or canceled. true=auto self call, false=auto self cancel.
     */
    public boolean ismIsAutoCalledOrCanceledCall() {
        return mIsAutoCalledOrCanceledCall;
    }


    public boolean isMyVideoStarted() {
        return mIsMyVideoStarted;
    }

    public void setMyVideoStarted(boolean setMyVideoStarted) {
        this.mIsMyVideoStarted = setMyVideoStarted;
    }

    public boolean ismIsShowMyVideoInGalleryView() {
        return mIsShowMyVideoInGalleryView;
    }

    public void setmIsShowMyVideoInGalleryView(boolean mIsShowMyVideoInGalleryView) {
        this.mIsShowMyVideoInGalleryView = mIsShowMyVideoInGalleryView;
    }

    public boolean ismEnableAdmitAll() {
        return mEnableAdmitAll;
    }

    public void setmEnableAdmitAll(boolean mEnableAdmitAll) {
        this.mEnableAdmitAll = mEnableAdmitAll;
    }

    public boolean ismIsCacheCallingOutArchiveStatus() {
        return mIsCacheCallingOutArchiveStatus;
    }

    public void setmIsCacheCallingOutArchiveStatus(boolean mIsCacheCallingOutArchiveStatus) {
        this.mIsCacheCallingOutArchiveStatus = mIsCacheCallingOutArchiveStatus;
    }

    public boolean ismIsCacheCallingOutRecordBtnStatus() {
        return mIsCacheCallingOutRecordBtnStatus;
    }

    public void setmIsCacheCallingOutRecordBtnStatus(boolean setmIsCacheCallingOutRecordBtnStatus) {
        this.mIsCacheCallingOutRecordBtnStatus = setmIsCacheCallingOutRecordBtnStatus;
    }

    public boolean ismIsLobbyTipHasShown() {
        return mIsLobbyTipHasShown;
    }

    public void setmIsLobbyTipHasShown(boolean mIsLobbyTipHasShown) {
        this.mIsLobbyTipHasShown = mIsLobbyTipHasShown;
    }

    public boolean ismIsNeedHandleCallOutStatusChangedInMeeting() {
        return mIsNeedHandleCallOutStatusChangedInMeeting;
    }

    public void setmIsNeedHandleCallOutStatusChangedInMeeting(boolean mIsNeedHandleCallOutStatusChangedInMeeting) {
        this.mIsNeedHandleCallOutStatusChangedInMeeting = mIsNeedHandleCallOutStatusChangedInMeeting;
    }

    public boolean ismCanLobbyStartStop() {
        return mCanLobbyStartStop;
    }

    public void setmCanLobbyStartStop(boolean mCanLobbyStartStop) {
        this.mCanLobbyStartStop = mCanLobbyStartStop;
    }

    public int getShowCaption() {
        return mShowCaption;
    }

    /**
     * Stores the value before looking up the manager, so getShowCaption reflects it even when the
     * manager is null and the method returns early.
     */
    public void setShowCaption(int mShowCaption) {
        this.mShowCaption = mShowCaption;
        CmmConfLTTMgr confLTTMgr = getConfLTTMgr();
        if (confLTTMgr == null) {
            return;
        }
        // Only the two constants reach the manager, as option 1 set to true or false.
        if (mShowCaption == SHOWCAPTION_ENABLE) {
            confLTTMgr.setConfOption(1, true);
        } else if (mShowCaption == SHOWCAPTION_DISABLE) {
            confLTTMgr.setConfOption(1, false);
        }
    }

    public boolean isWaitReceiveManuelCC() {
        return mIsWaitReceiveManuelCC;
    }

    public void setWaitReceiveManuelCC(boolean mIsWaitReceiveManuelCC) {
        this.mIsWaitReceiveManuelCC = mIsWaitReceiveManuelCC;
    }

    public boolean isLegelNoticeTranscriptionConfirmed() {
        return mIsLegelNoticeTranscriptionConfirmed;
    }

    public void setIsLegelNoticeTranscriptionConfirmed(boolean mIsLegelNoticeTranscriptionConfirmed) {
        this.mIsLegelNoticeTranscriptionConfirmed = mIsLegelNoticeTranscriptionConfirmed;
    }

    public boolean ismIsFirstTimeShowQAhint() {
        return mIsFirstTimeShowQAhint;
    }

    public void setmIsFirstTimeShowQAhint(boolean mIsFirstTimeShowQAhint) {
        this.mIsFirstTimeShowQAhint = mIsFirstTimeShowQAhint;
    }

    public boolean isKeepFlashLightStatus() {
        return mIsKeepFlashLightStatus;
    }

    public void setKeepFlashLightStatus(boolean mIsKeepFlashLightStatus) {
        this.mIsKeepFlashLightStatus = mIsKeepFlashLightStatus;
    }

    public boolean isFlashLightOn() {
        return mIsFlashLightOn;
    }

    public void setFlashLightOn(boolean mIsFlashLightOn) {
        this.mIsFlashLightOn = mIsFlashLightOn;
    }

    public boolean isFirstTimeUseNonVerbalFeedback() {
        return mIsFirstTimeUseNonVerbalFeedback;
    }

    public void setIsFirstTimeUseNonVerbalFeedback(boolean v) {
        mIsFirstTimeUseNonVerbalFeedback = v;

    }

    public void setLastShareUrl(String url) {
        mLastShareUrl = url;
    }

    /**
     * Setting the same id again returns early, so mLastSignlanguageId keeps the id from before the
     * last real change. Example: current "a", set "b": last becomes "a" and current becomes "b".
     * Setting "b" again changes nothing.
     */
    public void setSignlanguageId(String v) {
        if (v.equals(mSignlanguageId)) {
            return;
        }
        // The old id must be saved before it is overwritten. In the reverse order, both fields
        // would hold the new id and canWatchSignLanguage would always return false.
        mLastSignlanguageId = mSignlanguageId;
        mSignlanguageId = v;
    }

    public String getSignlanguageId() {
        return mSignlanguageId;
    }

    public void setSwitchSharing(boolean value) {
        mSwitchSharing = value;
    }

    public boolean isSwitchSharing() {
        return mSwitchSharing;
    }

    public void setVideoStoppedByMoveToBackground(boolean value) {
        mVideoStoppedByMoveToBackground = value;
    }

    public boolean isVideoStoppedByMoveToBackground() {
        return mVideoStoppedByMoveToBackground;
    }

    public boolean isUserCloseLegelNoticeAnnotate() {
        return mIsUserCloseLegelNoticeAnnotate;
    }

    public void setUserCloseLegelNoticeAnnotate(boolean isUserCloseLegelNoticeAnnotate) {
        this.mIsUserCloseLegelNoticeAnnotate = isUserCloseLegelNoticeAnnotate;
    }

    public boolean isUserCloseLegelNoticeWhiteBoard() {
        return mIsUserCloseLegelNoticeWhiteBoard;
    }

    public void setUserCloseLegelNoticeWhiteBoard(boolean isUserCloseLegelNoticeWhiteBoard) {
        this.mIsUserCloseLegelNoticeWhiteBoard = isUserCloseLegelNoticeWhiteBoard;
    }

    public boolean isUserCloseLegelNoticeShareScreen() {
        return mIsUserCloseLegelNoticeShareScreen;
    }

    public void setUserCloseLegelNoticeShareScreen(boolean isUserCloseLegelNoticeShareScreen) {
        this.mIsUserCloseLegelNoticeShareScreen = isUserCloseLegelNoticeShareScreen;
    }

    public boolean ismIsShownExtendBottomSheetInThirty() {
        return this.mIsShownExtendBottomSheetInThirty;
    }

    public void setmIsShownExtendBottomSheetInThirty(boolean mIsShownExtendBottomSheetInThirty) {
        this.mIsShownExtendBottomSheetInThirty = mIsShownExtendBottomSheetInThirty;
    }

    public boolean ismIsShownExtendBottomSheetInSeventy() {
        return this.mIsShownExtendBottomSheetInSeventy;
    }

    public void setmIsShownExtendBottomSheetInSeventy(boolean mIsShownExtendBottomSheetInSeventy) {
        this.mIsShownExtendBottomSheetInSeventy = mIsShownExtendBottomSheetInSeventy;
    }

    public boolean ismIsShownExtendBottomSheetInSeventyNine() {
        return this.mIsShownExtendBottomSheetInSeventyNine;
    }

    public void setmIsShownExtendBottomSheetInSeventyNine(boolean mIsShownExtendBottomSheetInSeventyNine) {
        this.mIsShownExtendBottomSheetInSeventyNine = mIsShownExtendBottomSheetInSeventyNine;
    }

    public boolean isShowShareFileTip() {
        return mShowShareFileTip;
    }

    public void setShowShareTip(boolean value) {
        mShowShareFileTip = value;
    }

    public int getCurrentWindow() {
        return mCurrentWindow;
    }

    public void setCurrentWindow(int mCurrentWindow) {
        this.mCurrentWindow = mCurrentWindow;
    }

    public long getPlaybackPosition() {
        return mPlaybackPosition;
    }

    public void setPlaybackPosition(long mPlaybackPosition) {
        this.mPlaybackPosition = mPlaybackPosition;
    }

    public float getCurrentVolume() {
        return mCurrentVolume;
    }

    public void setCurrentVolume(float mCurrentVolume) {
        this.mCurrentVolume = mCurrentVolume;
    }

    public boolean isMuted() {
        return mIsMuted;
    }

    public void setIsMuted(boolean mIsMuted) {
        this.mIsMuted = mIsMuted;
    }

    public boolean isWaingRoom() {
        return mIsWaingRoom;
    }

    public void setIsWaingRoom(boolean mIsWaingRoom) {
        this.mIsWaingRoom = mIsWaingRoom;
    }

    public boolean isPlayWhenReady() {
        return mIsPlayWhenReady;
    }

    public void setIsPlayWhenReady(boolean mIsPlayWhenReady) {
        this.mIsPlayWhenReady = mIsPlayWhenReady;
    }

    /**
     * Intended to hold one of the IdpVerifyPanelMode_ constants, and 0 matches
     * IdpVerifyPanelMode_Close. setIdpVerifyPanelMode stores any int without checking it against
     * them.
     */
    public int getIdpVerifyPanelMode() {
        return mIdpVerifyPanelMode;
    }

    public void setIdpVerifyPanelMode(int mIdpVerifyPanelMode) {
        this.mIdpVerifyPanelMode = mIdpVerifyPanelMode;
    }

    public void setUserLeaveHint(boolean isUserLeaveHint) {
        this.isUserLeaveHint = isUserLeaveHint;
    }

    public boolean isUserLeaveHint() {
        return isUserLeaveHint;
    }


    /**
     * store share file from pt.
     */
    public void setShareFleFromPT(Uri shareUri) {
        mShareFleFromPT = shareUri;
    }

    /**
     * get share file from pt.
     */
    public Uri getShareFleFromPT() {
        return mShareFleFromPT;
    }

    public int getWillLaunchReason() {
        return mWillLaunchReason;
    }

    public void setWillLaunchReason(int willLaunchReason) {
        // The launch reason and the pip flag log under a killConfProcess prefix, so their changes
        // can be followed together in the log.
        LogUtil.info(getClass().getName(), "killConfProcess setWillLaunchReason: " + willLaunchReason);
        mWillLaunchReason = willLaunchReason;
    }

    public boolean isLeaveMeetingInPip() {
        // Logs on every read, not just on writes.
        LogUtil.info(getClass().getName(), "killConfProcess isLeaveMeetingInPip: " + mLeaveMeetingInPip);
        return mLeaveMeetingInPip;
    }

    public void setLeaveMeetingInPip(boolean leaveMeetingInPip) {
        LogUtil.info(getClass().getName(), "killConfProcess setLeaveMeetingInPip: " + leaveMeetingInPip);
        mLeaveMeetingInPip = leaveMeetingInPip;
    }

    public boolean isShareChatStarted() {
        return isShareChatStarted;
    }

    public void setShareChatStarted(boolean shareChatStarted) {
        this.isShareChatStarted = shareChatStarted;
    }

    /**
     * Returns the stored URL passed through StringToIntUtil.toSafeString rather than the raw
     * field, which may still be null.
     */
    public String getLastShareUrl() {
        return StringToIntUtil.toSafeString(mLastShareUrl);
    }


    public boolean isManulRecreate() {
        return isManulRecreate;
    }

    /**
     * Takes no argument and only sets true. resetManulRecreate is the only way back to false.
     */
    public void setManulRecreate() {
        isManulRecreate = true;
    }

    // not reset delayNeedReCreateContentViewPagerAdapter
    public void resetManulRecreate() {

        // Leaves delayNeedReCreateContentViewPagerAdapter as it is. That flag has its own setter.
        isManulRecreate = false;
    }

    public boolean isTransForming() {
        return isTransForming;
    }

    public void setTransForming(boolean transForming) {
        isTransForming = transForming;
    }

    public int getQASortMethod() {
        return QASortMethod;
    }

    public void setQASortMethod(int QASortMethod) {
        this.QASortMethod = QASortMethod;
    }

    public String getZoomEventsLivestreamLabel() {
        return zoomEventsLivestreamLabel;
    }

    public void setZoomEventsLivestreamLabel(String zoomEventsLivestreamLabel) {
        this.zoomEventsLivestreamLabel = zoomEventsLivestreamLabel;
    }

    public boolean isSummaryBeenStarted() {
        return isSummaryBeenStarted;
    }

    public void setSummaryBeenStarted(boolean summaryBeenStarted) {
        isSummaryBeenStarted = summaryBeenStarted;
    }

    public boolean isDelayNeedReCreateContentViewPagerAdapter() {
        return delayNeedReCreateContentViewPagerAdapter;
    }

    /**
     * Kept apart from isManulRecreate, so clearing one does not clear the other.
     */
    public void setDelayNeedReCreateContentViewPagerAdapter(boolean delayNeedReCreateContentViewPagerAdapter) {
        this.delayNeedReCreateContentViewPagerAdapter = delayNeedReCreateContentViewPagerAdapter;
    }

    public boolean isProctoringEnterFullShareScreen() {
        return isProctoringEnterFullShareScreen;
    }

    public void setProctoringEnterFullShareScreen(boolean proctoringEnterFullShareScreen) {
        isProctoringEnterFullShareScreen = proctoringEnterFullShareScreen;
    }

    public boolean isAudioReceived() {
        return isAudioReceived;
    }

    public void setAudioReceived(boolean audioReceived) {
        isAudioReceived = audioReceived;
    }

    public boolean isVideoReceived() {
        return isVideoReceived;
    }

    public void setVideoReceived(boolean videoReceived) {
        isVideoReceived = videoReceived;
    }

    public boolean isCanRestartConf() {
        return canRestartConf;
    }

    /**
     * Plain store. Nothing here resets it except a new singleton after clearInstance.
     */
    public void setCanRestartConf(boolean canRestartConf) {
        this.canRestartConf = canRestartConf;
    }

    public boolean isWebinarReactionDialogShown() {
        return isWebinarReactionDialogShown;
    }

    public void setWebinarReactionDialogShown(boolean webinarReactionDialogShown) {
        isWebinarReactionDialogShown = webinarReactionDialogShown;
    }

    public boolean isDeviceTestMode() {
        return mIsDeviceTestMode;
    }

    /**
     * Writes the same package-private field that code in this package may also set directly.
     */
    public void setDeviceTestMode(boolean deviceTestMode) {
        mIsDeviceTestMode = deviceTestMode;
    }

    public String getTempScreenName() {
        return mTempScreenName;
    }

    public void setTempScreenName(String tempScreenName) {
        // Replaces the starting empty value, and may store null.
        mTempScreenName = tempScreenName;
    }
}
