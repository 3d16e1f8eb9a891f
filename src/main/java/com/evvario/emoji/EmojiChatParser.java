/*
 * Scans text for emoji codes and, for each match, looks up the code's GIF URL and downloads it
 * into the cache on the calling thread; it returns nothing and leaves the text unchanged.
 */
package com.evvario.emoji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiChatParser extends EmojiBaseParser{

    public static void replace(CharSequence text){
        buildPattern();
        if(text == null || text.toString().equals("")){
            return;
        }
        if(mPattern != null) {
            try {
                Matcher matcher = mPattern.matcher(text);
                while (matcher.find()) {
                    String url = EmojiUtil.mCodeGifMap.get(matcher.group());
                    EmojiUtil.syncDownload(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
