package com.evvario.entity;

import java.io.Serializable;

/**
 * 表情
 */
public class EmojiBean implements Serializable {
}
