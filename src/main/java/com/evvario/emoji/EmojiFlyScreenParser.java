/*
 * Returns a copy of the text with each emoji code covered by an animated GIF span, first
 * downloading any missing GIF on the calling thread; null or empty text yields null.
 */
package com.evvario.emoji;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.evvario.utils.DensityUtil;
import com.evvario.utils.VerticalImageSpan;
import com.evvario.utils.span.RefreshGifDrawable;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFlyScreenParser extends EmojiBaseParser{

    public static SpannableStringBuilder replace(CharSequence text){
        buildPattern();
        if(text == null || text.toString().equals("")){
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if(mPattern != null) {
            try {
                Matcher matcher = mPattern.matcher(text);
                while (matcher.find()) {
                    String url = EmojiUtil.mCodeGifMap.get(matcher.group());
                    EmojiUtil.syncDownload(url);
                    RefreshGifDrawable gifDrawable = new RefreshGifDrawable(EmojiUtil.getFilePath(url));
                    int height = DensityUtil.dip2px(24);
                    // The height is fixed at 24dp and the width keeps the aspect ratio: a 48x32
                    // GIF at a 48px height gets a width of 48*48/32 = 72px.
                    gifDrawable.setBounds(0, 0, height * gifDrawable.getIntrinsicWidth() / gifDrawable.getIntrinsicHeight(), height );
                    VerticalImageSpan span = new VerticalImageSpan(gifDrawable);
                    sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb;
    }
}
