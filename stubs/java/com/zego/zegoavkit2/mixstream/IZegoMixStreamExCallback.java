// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoavkit2.mixstream;

public interface IZegoMixStreamExCallback {
    void onMixStreamExConfigUpdate(int errorCode, String mixStreamID, ZegoMixStreamResultEx result);
}
