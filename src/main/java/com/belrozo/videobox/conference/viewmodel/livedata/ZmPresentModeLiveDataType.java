package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmPresentModeLiveDataType {
    ON_PRESENT_LAYOUT_CHANGED   // payload: ShareUserKey of the sharer whose layout changed
}
