/*
 * Callback on confirm that gives the three column indexes and the view passed to show.
 */
package com.evvario.views.pickerview.listener;

import android.view.View;

/**
 * 选项选择器点确定时回调三列的选中位置(没有的列为0)
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
