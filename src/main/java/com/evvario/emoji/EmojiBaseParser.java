/*
 * Keeps one shared regex that matches any known emoji code, built from the keys of EmojiUtil's two
 * code maps. buildPattern rebuilds it only when the number of distinct codes has changed since the
 * last build, and sets it to null when there are no codes.
 */
package com.evvario.emoji;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 表情解析基类：由 EmojiUtil 中已知的表情码(动图与静态图)拼出匹配用的正则
 * 还没有表情码时 mPattern 为 null
 */
public class EmojiBaseParser {

    public static Pattern mPattern;
    /**
     * 上次拼正则时的表情码个数，个数变化时重新拼
     */
    public static int mCodeCount = -1;

    public static synchronized void buildPattern() {
        // A set merges codes found in both maps, so each one counts once.
        Set<String> codes = new HashSet<>();
        codes.addAll(EmojiUtil.mCodeGifMap.keySet());
        codes.addAll(EmojiUtil.mCodePngMap.keySet());
        // Only the count is compared, so a change that keeps the same number of codes does not
        // rebuild.
        if (codes.size() == mCodeCount && (mPattern != null || codes.isEmpty())) {
            return;
        }
        mCodeCount = codes.size();
        if (codes.isEmpty()) {
            mPattern = null;
            return;
        }
        StringBuilder patternString = new StringBuilder(codes.size() * 8);
        patternString.append('(');
        for (String code : codes) {
            // quote makes each code match literally, whatever characters it contains.
            patternString.append(Pattern.quote(code)).append('|');
        }
        // Swaps the trailing '|' for ')', so codes [a] and [b] give (\Q[a]\E|\Q[b]\E) in set
        // order.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        mPattern = Pattern.compile(patternString.toString());
    }
}
