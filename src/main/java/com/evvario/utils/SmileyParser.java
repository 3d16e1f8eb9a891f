/*
 * Turns smiley text codes inside a string into inline images. The constructor loads the smiley
 * texts from a string-array resource and pairs them index by index with the drawable ids in
 * EmojiInfo.EMOJI_SMILEY. It then compiles one regex that matches any of those texts. replace
 * scans the text with that regex and puts an ImageSpan over each match.
 */
package com.evvario.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.evvario.emoji.EmojiInfo;
import com.evvario.ui.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyParser {

    public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
    public Context mContext;
    public String[] mSmileyTexts;
    public Pattern mPattern;
    public HashMap<String, Integer> mSmileyToRes;

    public SmileyParser(Context mContext) {
        this.mContext = mContext;
        mSmileyTexts = mContext.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);
        mSmileyToRes = buildSmileyToRes();
        // Both helpers read mSmileyTexts, so it must be loaded first. A length mismatch throws
        // from here, inside the constructor.
        mPattern = buildPattern();
    }

    private Pattern buildPattern() {
        // Initial capacity: three characters per smiley.
        StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);

        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        patternString.append('(');
        for (String s : mSmileyTexts) {
            // For the texts ":-)" and ":-(" the pattern becomes (\Q:-)\E|\Q:-(\E). At any position
            // the first listed text that matches wins.
            patternString.append(Pattern.quote(s)).append('|');
        }
        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    private HashMap<String, Integer> buildSmileyToRes() {
        if (EmojiInfo.EMOJI_SMILEY.length != mSmileyTexts.length) {
            // The resource IDs in EmojiInfo.EMOJI_SMILEY must match
            // the texts of DEFAULT_SMILEY_TEXTS one to one.
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }

        HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(mSmileyTexts.length);
        for (int i = 0; i < mSmileyTexts.length; i++) {
            // If a text appears twice, the later index's id overwrites the earlier one.
            smileyToRes.put(mSmileyTexts[i], EmojiInfo.EMOJI_SMILEY[i]);
        }

        return smileyToRes;
    }

    public CharSequence replace(CharSequence text) {
        CharSequence sp = "";
        // Null or empty input returns a plain empty string, not a spannable.
        if (text != null && !text.toString().equals("")) {
            sp = new SpannableStringBuilder(text);
            Matcher matcher = mPattern.matcher(text);
            while (matcher.find()) {
                // Every match is one of the map's keys, because the pattern is built from the same
                // texts.
                int resId = mSmileyToRes.get(matcher.group());
                ((SpannableStringBuilder) sp).setSpan(new ImageSpan(mContext, resId),
                        matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sp;
    }

}
