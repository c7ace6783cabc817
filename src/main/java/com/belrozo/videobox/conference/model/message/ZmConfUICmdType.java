package com.belrozo.videobox.conference.model.message;

/** Conf UI command events posted to the meeting activity. */
public enum ZmConfUICmdType {
    SHARE_ACTIVE_USER_CHANGED   // payload: ShareActiveUserInfo
}
