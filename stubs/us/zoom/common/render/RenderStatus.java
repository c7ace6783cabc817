// Stand-in for the native video renderer's status (of the video engine's render pipeline).
package us.zoom.common.render;

public enum RenderStatus {
    Idle,
    Running,
    Released
}
