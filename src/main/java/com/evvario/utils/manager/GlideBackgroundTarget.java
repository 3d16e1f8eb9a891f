package com.evvario.utils.manager;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import e.d.a.p.i.f_2;
import e.d.a.p.j.b_2;

public class GlideBackgroundTarget extends f_2<Drawable> {
    public View targetView;
    public GlideBackgroundTarget(View targetView){
        this.targetView = targetView;
    }
    @Override
    public void onResourceReady(Drawable drawable, b_2<? super Drawable> transition) {
        // setBackground needs API 16. On older versions the loaded drawable is discarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackground(drawable);
        }
    }
}
