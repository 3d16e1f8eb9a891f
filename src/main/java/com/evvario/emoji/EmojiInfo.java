/*
 * Exposes the static int array EMOJI_SMILEY, which holds a single entry.
 */
package com.evvario.emoji;

import com.evvario.ui.R;

public class EmojiInfo {

    public static final int[] EMOJI_SMILEY = new int[] {
            R.drawable.emotion_btn,
    };
}
