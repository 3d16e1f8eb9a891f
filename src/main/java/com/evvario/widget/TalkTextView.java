/*
 * Declares a TextView subclass with no behaviour of its own; each constructor only forwards its
 * arguments to TextView, so it renders and handles text exactly as TextView does.
 */
package com.evvario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 公聊消息的文字控件(显示含表情、可点昵称的 Spannable)
 */
public class TalkTextView extends TextView {

    public TalkTextView(Context context) {
        super(context);
    }

    public TalkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
