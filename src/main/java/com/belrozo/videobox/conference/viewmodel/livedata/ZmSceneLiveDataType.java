/*
 * Kinds of scene events: scene switching and scene UI-position updates.
 */
package com.belrozo.videobox.conference.viewmodel.livedata;

public enum ZmSceneLiveDataType {
    ON_SCENE_CHANGING,      //图层切换中
    ON_SCENE_CHANGED,       //图层切换结束
    SWITCH_SCENCE,
    SCENE_UIPOS_INFO_CHANGED
}
