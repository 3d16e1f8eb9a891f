/*
 * Turns each emoji code in the text into an inline PNG image span for display while typing. The
 * PNG is read from the cache and never downloaded here; null or empty text yields null.
 */
package com.evvario.emoji;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.evvario.utils.DensityUtil;
import com.evvario.utils.VerticalImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiInputParser extends EmojiBaseParser{

    public static SpannableStringBuilder replace(CharSequence text){
        buildPattern();
        if(text == null || text.toString().equals("")){
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if(mPattern != null) {
            Matcher matcher = mPattern.matcher(text);
            while (matcher.find()) {
                // The code maps through mCodePngMap to a URL, and getPNG decodes the cache file
                // named by that URL's MD5.
                Bitmap bitmap = EmojiUtil.getPNG(EmojiUtil.mCodePngMap.get(matcher.group()));
                Drawable bitmapDrawable = new BitmapDrawable(bitmap);
                int height = DensityUtil.dip2px(24);
                // Uses the same 24dp-high sizing as the other parsers: a 32x32 PNG at a 48px
                // height gets a width of 48.
                bitmapDrawable.setBounds(0, 0, height * bitmapDrawable.getIntrinsicWidth() / bitmapDrawable.getIntrinsicHeight(), height );
                VerticalImageSpan span = new VerticalImageSpan(bitmapDrawable);
                sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
