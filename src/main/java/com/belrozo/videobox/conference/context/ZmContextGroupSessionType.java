package com.belrozo.videobox.conference.context;

/** The group of meeting screens a context session belongs to; intents name it by ordinal. */
public enum ZmContextGroupSessionType {
    MEETING
}
