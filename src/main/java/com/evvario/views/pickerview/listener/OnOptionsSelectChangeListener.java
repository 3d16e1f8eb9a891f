/*
 * Callback for wheel scrolling that gives the selected index of each of three columns.
 */
package com.evvario.views.pickerview.listener;

/**
 * 选项选择器滚动时回调当前选中位置
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
