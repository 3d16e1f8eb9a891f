/*
 * Sizes and draws an image span so that the image's vertical center lines up with the center of
 * the text's font box. getSize grows the line's font metrics when the image is taller than the
 * text. draw then moves the canvas so the drawable is centered on that same point.
 */
package com.evvario.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中的 ImageSpan
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // fm is null when the caller only needs the width, and then the metrics are left as they
        // are. Example: ascent -20 and descent 5 give centerY -8. A 40px drawable then sets ascent
        // -28 and descent 12, so the line grows, while a 10px drawable leaves -20 and 5 unchanged.
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int drHeight = rect.bottom - rect.top;
            // 图片比文字高时撑开行高，中心与文字中心对齐
            int centerY = fontFm.ascent + fontHeight / 2;
            fm.ascent = Math.min(fontFm.ascent, centerY - drHeight / 2);
            fm.descent = Math.max(fontFm.descent, centerY + drHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The reported width is the right edge of the drawable's bounds.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore stop the translation from affecting later drawing on the same canvas.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Baseline plus the mean of descent and ascent is the text center, and taking off half the
        // drawable height gives its top. Example: y 100, ascent -20, descent 5, height 40 gives
        // 100 + (-7) - 20 = 73.
        int transY = y + (fm.descent + fm.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
