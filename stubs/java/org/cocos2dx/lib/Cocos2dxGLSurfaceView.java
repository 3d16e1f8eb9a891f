// Stand-in for the Cocos2d-x engine (not the engine): no native engine is loaded, nothing is drawn and the engine never reports ready.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Has no renderer, so there is no GL thread to pause or resume.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
