/*
 * Emoji configuration list carried as plain strings, with no structure per item.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 表情配置列表
 */
public class EmojiInfo implements Serializable {

    public List<String> emoji;

    public List<String> getEmoji() {
        return emoji;
    }
}
