/*
 * Callback on confirm that gives the chosen time and the view passed to show.
 */
package com.evvario.views.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * 时间选择器点确定时回调选中的时间
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
