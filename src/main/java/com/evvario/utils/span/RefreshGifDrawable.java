/*
 * GIF drawable that several views can share, each registering a Drawable.Callback with a reference
 * count. The first registration creates the map and installs the inner CallBack as the drawable's
 * own callback. That callback forwards every invalidation to all registered callbacks, so each
 * host redraws the same frame, while scheduling requests are dropped. Keys are held weakly, so a
 * host that is garbage collected leaves the map without a remove call.
 */
package com.evvario.utils.span;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;

public class RefreshGifDrawable extends GifDrawable implements RefreshableDrawable,
        Drawable.Callback{

    public CallBack callBack = new CallBack();
    /**
     * Maps each registered callback to how many times it was added; null until the first
     * addCallback.
     */
    public WeakHashMap<Callback, Integer> callbackWeakHashMap;


    public RefreshGifDrawable(String mFilePath) throws IOException {
        super(mFilePath);
    }

    public RefreshGifDrawable(AssetManager assets, String assetPath) throws IOException {
        super(assets, assetPath);
    }


    public class CallBack implements Callback {

        @Override
        public void invalidateDrawable(Drawable who) {
            if (callbackWeakHashMap != null) {
                for (Callback callback : callbackWeakHashMap.keySet()) {
                    callback.invalidateDrawable(who);
                }
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    }

    private boolean containsCallback(Callback who) {
        return callbackWeakHashMap != null && callbackWeakHashMap.containsKey(who);
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public int getInterval() {
        // Average frame time, e.g. 1000 ms over 20 frames gives 50 ms.
        return getDuration() / getNumberOfFrames();
    }

    @Override
    public void addCallback(Callback callback) {
        if (callbackWeakHashMap == null) {
            callbackWeakHashMap = new WeakHashMap<>();
            setCallback(callBack);
        }

        // Adding the same callback twice stores 2, and it then needs two removeCallback calls
        // before it stops receiving invalidations.
        if (!containsCallback(callback)) {
            callbackWeakHashMap.put(callback, 1);
        } else {
            int count = callbackWeakHashMap.get(callback);
            callbackWeakHashMap.put(callback, ++count);
        }
    }

    @Override
    public void removeCallback(Callback callback) {
        if (callbackWeakHashMap == null) {
            return;
        }
        if (containsCallback(callback)) {
            int count = callbackWeakHashMap.get(callback);
            // A count of 1 drops the entry; callbacks that were never added are ignored.
            if (count <= 1) {
                callbackWeakHashMap.remove(callback);
            } else {
                callbackWeakHashMap.put(callback, --count);
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (callbackWeakHashMap != null) {

            for (Callback callback : callbackWeakHashMap.keySet()) {
                callback.invalidateDrawable(who);
            }
        }
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
    }
}
