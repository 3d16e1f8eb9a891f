/*
 * Image span whose drawable is drawn centred on the middle of the text glyphs rather than sitting
 * on the baseline. getSize records the line's font metrics and height, and reports the drawable's
 * right bound as the span width; draw then shifts the drawable so its midpoint meets the glyphs'
 * midpoint.
 */
package com.evvario.utils.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 等高的Span
 */
public class EqualHeightSpan extends ImageSpan {

    public boolean resized = false;

    public Paint.FontMetricsInt fm;
    public int drawableHeight = 0;

    public static final char[] ELLIPSIS_NORMAL = {'\u2026'}; // this is "..."
    public static final char[] ELLIPSIS_TWO_DOTS = {'\u2025'}; // this is ".."

    public static final int ALIGN_CENTER = 0x2;

    public EqualHeightSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public EqualHeightSpan(Drawable b) {
        super(b);
    }

    private Drawable getResizedDrawable() {
        Drawable d = getDrawable();
        int h = drawableHeight;

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getResizedDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Glyph centre minus half the drawable: with ascent -40, descent 10, y 100 and bounds
        // bottom 30, transY is -15 + 100 - 15 = 70, so the drawable spans 70 to 100 around 85.
        int transY = (fm.descent + fm.ascent) / 2 + y - b.getBounds().bottom / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            this.fm = fm;
            this.drawableHeight = fm.descent - fm.ascent;
        }
        Drawable d = getResizedDrawable();

        return d.getBounds().right;
    }
}
