// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoliveroom.callback;

/**
 * Named by SDKContextEx only; this stand-in writes no log, so it never calls one.
 */
public interface IZegoLogHookCallback {
}
