/*
 * Subclasses the WebView from com.tencent.smtt.sdk with nothing added; both constructors only
 * forward to the superclass.
 */
package com.evvario.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 内核的 WebView(半屏画报)
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
