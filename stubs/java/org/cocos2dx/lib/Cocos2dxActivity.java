// Stand-in for the Cocos2d-x engine (not the engine): no native engine is loaded, nothing is drawn and the engine never reports ready.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.evvario.common.base.BaseActivity;

/**
 * The engine calls the abstract hooks below when it loads and runs games; with no engine here
 * they are never called, so the subclass never sees the engine ready.
 */
public abstract class Cocos2dxActivity extends BaseActivity {
    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    private boolean mShouldHandleTouch;

    public abstract void onCocosInitDone();

    public abstract void onCocoEngineReady();

    public abstract void onGameReady();

    public abstract void onGameClose();

    public abstract void sendGameRequest(String s, String s1);

    public abstract void cocosAction();

    public abstract void onGotoRoomLiveShow(int uid, int action);

    public abstract void cocosDisplayButton();

    /**
     * Puts the engine's surface into the container.
     */
    public void initWithFrameContainer(FrameLayout container) {
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        container.addView(mGLSurfaceView);
    }

    /**
     * Whether the engine's surface takes touches (for a game); with nothing drawn it takes none.
     */
    public void setShouldHandleTouch(boolean shouldHandleTouch) {
        mShouldHandleTouch = shouldHandleTouch;
    }

    /**
     * There is no GL thread: the runnable runs later on the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
