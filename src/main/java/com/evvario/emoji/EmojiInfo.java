package com.evvario.emoji;

public class EmojiInfo {

    public static final int[] EMOJI_SMILEY = new int[] {
            R.drawable.emotion_btn,
    };
}
