/*
 * Static factories for text spans used in rich text: size and colour spans, vertically aligned
 * bitmap spans, a shared padding span, clickable links and GIF spans. GIF drawables are cached by
 * path in gifMap, so getEqualHeightSpan gives every span for one path the same RefreshGifDrawable
 * instance.
 */
package com.evvario.utils.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.evvario.utils.BitMapUtils;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.VerticalImageSpan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpanUtils {

    public static ImageSpan mPaddingImageSpan;

    public static AbsoluteSizeSpan getAbsoluteSizeSpan(int size, boolean dp) {
        return new AbsoluteSizeSpan(size, dp);
    }

    public static ForegroundColorSpan getForegroundColorSpan(String colorString) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        return new ForegroundColorSpan(Color.parseColor(colorString));
    }

    public static VerticalImageSpan getVerticalImageSpan(Context context, Bitmap bitmap) {

        return getVerticalImageSpan(context, bitmap, 0, 0);
    }

    public static VerticalImageSpan getVerticalImageSpan(Context context, Bitmap bitmap, int width,
                                                         int height) {
        // Any non-zero size scales the bitmap to the given dp converted to pixels; 0 and 0 keep
        // the bitmap's own size.
        if (width != 0 || height != 0) {
            bitmap = BitMapUtils.zoomImage(bitmap, DensityUtil.dip2px(width),
                    DensityUtil.dip2px(height));
        }
        return new VerticalImageSpan(context, bitmap);
    }

    public static ImageSpan getPadImage() {
        // Built once and reused: a blank bitmap 4 dp wide and 1 pixel high, so every call returns
        // the same span.
        if (mPaddingImageSpan == null) {
            Bitmap bitmap = Bitmap.createBitmap(DensityUtil.dip2px(4.0F), 1, Bitmap.Config.RGB_565);
            mPaddingImageSpan = new ImageSpan(bitmap);
        }
        return mPaddingImageSpan;
    }

    public static ClickableSp getClickableSp(Context context, String url) {
        return new ClickableSp(context, url);
    }

    public static Map<String, Drawable> gifMap = new HashMap<>();

    public static RefreshGifDrawable getRefreshGifDrawable(String res) {
        if (gifMap == null) {
            gifMap = new HashMap<>();
        }
        // Later calls for the same path return the cached instance; a failed load is not cached,
        // so the call returns null and the load is tried again next time.
        if (gifMap.containsKey(res)) {
            return (RefreshGifDrawable) gifMap.get(res);
        } else {
            try {
                // the library constructor does not declare IOException, yet may throw it
                if (false) {
                    throw (IOException) null;
                }
                RefreshGifDrawable gifDrawable = new RefreshGifDrawable(res);
                gifMap.put(res, gifDrawable);
                return gifDrawable;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static EqualHeightSpan getEqualHeightSpan(String res, int h, int w, int t, int r) {

        int width = DensityUtil.dip2px(h);
        int height = DensityUtil.dip2px(w);
        int left = DensityUtil.dip2px(t);
        int right = DensityUtil.dip2px(r);
        Drawable drawable = getRefreshGifDrawable(res);

        if(drawable == null){
            return null;
        }

        // Bounds are set on the cached drawable, so they apply to every span built from this path;
        // EqualHeightSpan uses bounds.right as its width.
        drawable.setBounds(width, height, left, right);

        return new EqualHeightSpan(drawable);
    }
}
