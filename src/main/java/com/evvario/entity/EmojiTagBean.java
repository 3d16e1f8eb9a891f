package com.evvario.entity;

import java.io.Serializable;

/**
 * 表情分类
 */
public class EmojiTagBean implements Serializable {
}
