/*
 * A single private-chat emoji record whose only content is the code string.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 私聊表情：code 为表情的 unicode 十六进制编码(或转义文本)
 */
public class ChatEmojiInfo implements Serializable {

    public String code;

    public String getCode() {
        return code;
    }
}
