/*
 * Inflates the title bar layout into itself. After XML inflation, it sets the placeholder view's
 * height to the status bar height so content below starts under the status bar.
 */
package com.evvario.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evvario.utils.StatusBarUtils;

import com.evvario.ui.R;

/**
 * 沉浸式标题栏
 */
public class ImmersiveStatusBar extends RelativeLayout {

    public ImmersiveStatusBar(Context context) {
        super(context);
        initView(context);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImmersiveStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the layout's views as children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_immersive_title_bar, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View v = findViewById(R.id.view_immersive_title_bar);
        v.getLayoutParams().height = StatusBarUtils.getStatusBarHeight();
    }
}
