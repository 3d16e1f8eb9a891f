// Stand-in for the Cocos2d-x engine's native bridge (not the engine): no native library, so these calls draw nothing.
package com.showself.ui.show;

/**
 * The room's calls into the animation and game engine. With no engine loaded there is nothing to
 * draw or run, so each call ends here.
 */
public class AudioShowActivity {
    public static void nativeSetGiftGameAppType() {
    }

    public static void appToCocoXmppMessage(String message) {
    }

    public static void nativeStartAnimation(String animation) {
    }

    public static void removeAnimation(int type) {
    }

    public static void removeGmLayer() {
    }

    public static void initSmallHostGm(String gameData) {
    }

    public static void appToCocoSetRoomType(int type) {
    }
}
