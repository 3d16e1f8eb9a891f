// Stand-in for the Cocos2d-x engine (not the engine): no native engine is loaded, nothing is drawn and the engine never reports ready.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private static boolean sActivityVisible;

    public static void onResume() {
        sActivityVisible = true;
    }
}
