/*
 * Sets text containing image spans on a TextView and connects any refreshable drawables in it to
 * that view. Each TextView has one TextCallback kept in a weak map. The callback turns a
 * drawable's invalidate and schedule requests into invalidate, postDelayed and removeCallbacks on
 * the view. Because the same drawable can hold callbacks from several views, one frame change can
 * redraw all of them.
 */
package com.evvario.utils.span;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 给 TextView 设置含动图表情的文字：同一个 RefreshGifDrawable 可被多个 TextView 共用，
 * 每帧刷新时重绘所有正在显示它的 TextView
 */
public class GifTextUtil {

    /**
     * 每个 TextView 的刷新回调和它当前挂着的动图
     */
    public static WeakHashMap<TextView, TextCallback> mCallbacks = new WeakHashMap<>();

    public static void setTextWithReuseDrawable(TextView textView, SpannableStringBuilder ssb) {
        if (textView == null) {
            return;
        }
        // One callback is made per TextView and reused on later calls for the same view.
        TextCallback callback = mCallbacks.get(textView);
        if (callback == null) {
            callback = new TextCallback(textView);
            mCallbacks.put(textView, callback);
        }
        // 先解除复用前挂上的动图
        for (RefreshableDrawable drawable : callback.drawables) {
            drawable.removeCallback(callback);
        }
        callback.drawables.clear();
        if (ssb != null) {
            ImageSpan[] spans = ssb.getSpans(0, ssb.length(), ImageSpan.class);
            for (ImageSpan span : spans) {
                Drawable drawable = span.getDrawable();
                // Only drawables that are RefreshableDrawable and report canRefresh are attached.
                // Other image spans are drawn once.
                if (drawable instanceof RefreshableDrawable && ((RefreshableDrawable) drawable).canRefresh()) {
                    ((RefreshableDrawable) drawable).addCallback(callback);
                    callback.drawables.add((RefreshableDrawable) drawable);
                }
            }
        }
        // A null ssb still clears the old drawables above and then sets null text.
        textView.setText(ssb);
    }

    public static class TextCallback implements Drawable.Callback {
        /**
         * 弱引用，TextView 回收后回调自然失效
         */
        public WeakReference<TextView> textView;
        public List<RefreshableDrawable> drawables = new ArrayList<>();

        public TextCallback(TextView textView) {
            this.textView = new WeakReference<>(textView);
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            TextView view = textView.get();
            if (view != null) {
                view.invalidate();
            }
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            TextView view = textView.get();
            if (view != null) {
                // when is an uptime timestamp, so it becomes a delay. Example: now + 100 gives a
                // 100 ms postDelayed.
                view.postDelayed(what, when - SystemClock.uptimeMillis());
            }
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            TextView view = textView.get();
            if (view != null) {
                view.removeCallbacks(what);
            }
        }
    }
}
