/*
 * Prepares and renders chat text that contains emoji codes. downloadEmoji fetches every missing
 * GIF through EmojiDownloadUtil and calls back when a completed download finds all of them cached.
 * needToDownload and hasEmoji scan the text with the shared pattern and check the cache. replace
 * gives the plain runs a colour and size, covers each code with a GIF span and appends the result
 * to the caller's builder. replace does not call buildPattern, so it relies on mPattern having
 * been set already.
 */
package com.evvario.emoji;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.evvario.utils.DensityUtil;
import com.evvario.utils.VerticalImageSpan;
import com.evvario.utils.span.RefreshGifDrawable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiTalkParser extends EmojiBaseParser{

    public interface CallBack{
        public void onSuccess();
    }

    public static void downloadEmoji(final CharSequence text, final CallBack callBack){

        // When nothing is missing, including for empty text, the caller is notified straight away
        // and no download starts.
        if(!needToDownload(text)){
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }

        if(text == null || text.toString().equals("")){
            return;
        }
        buildPattern();
        if(mPattern != null){
            Matcher matcher = mPattern.matcher(text);
            while(matcher.find()){
                final String url = EmojiUtil.mCodeGifMap.get(matcher.group());
                // Cached codes start no download; a code repeated in the text starts one instance
                // per occurrence, and EmojiDownloadUtil merges them.
                if (!EmojiUtil.exists(url)) {
                    new EmojiDownloadUtil(url, new EmojiDownloadUtil.CallBack() {
                                @Override
                                public void onSuccess() {
                                    // Each completion rescans the whole text, so the caller hears
                                    // back only from a completion that finds every GIF present;
                                    // while any is still missing, nothing is reported.
                                    if(!needToDownload(text)){
                                        if (callBack != null) {
                                            callBack.onSuccess();
                                        }
                                    }

                                }
                            }
                    ).start();
                }
            }
        }
    }

    public static boolean hasEmoji(final CharSequence text){
        if(text == null || text.toString().equals("")){
            return false;
        }
        buildPattern();
        if(mPattern != null && mPattern.matcher(text).find()){
            return true;
        }
        return false;
    }

    public static boolean needToDownload(final CharSequence text){
        if(text == null || text.toString().equals("")){
            return false;
        }
        buildPattern();
        if(mPattern != null && hasEmoji(text)){
            Matcher matcher = mPattern.matcher(text);
            while (matcher.find()) {
                String url = EmojiUtil.mCodeGifMap.get(matcher.group());
                // Example: with codes A and B where only A's file is cached, the scan returns true
                // when it reaches B.
                if (!EmojiUtil.exists(url)) {
                    return true;
                }
            }

        }
        return false;

    }

    public static void replace(String text, SpannableStringBuilder ssb, int fontColor, int fontSize) {
        if(text == null || text.equals("")){
            return ;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        // While mPattern is null, the text is appended with no spans at all.
        if(mPattern != null) {
            Matcher matcher = mPattern.matcher(text);
            int start = 0;
            while (matcher.find()) {
                // Only non-empty gaps are styled. Example: in "hi[x]!" with a match at 2..5, the
                // loop styles 0..2 and puts the GIF on 2..5, then start becomes 5 and the tail
                // 5..6 is styled after the loop.
                if (matcher.start() > start) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(fontColor);
                    sb.setSpan(foregroundColorSpan, start, matcher.start(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Passing true makes fontSize a dip value rather than a pixel value.
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize, true);
                    sb.setSpan(sizeSpan, start, matcher.start(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                try {
                    String url = EmojiUtil.mCodeGifMap.get(matcher.group());
                    EmojiUtil.syncDownload(url);
                    RefreshGifDrawable gifDrawable = new RefreshGifDrawable(EmojiUtil.getFilePath(url));
                    int height = DensityUtil.dip2px(24);
                    gifDrawable.setBounds(0, 0, height * gifDrawable.getIntrinsicWidth() / gifDrawable.getIntrinsicHeight(), height);
                    VerticalImageSpan span = new VerticalImageSpan(gifDrawable);
                    sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                start = matcher.end();
            }
            if (start < text.length()) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(fontColor);
                sb.setSpan(foregroundColorSpan, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize, true);
                sb.setSpan(sizeSpan, start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        ssb.append(sb);
    }
}
