package com.evvario.listener;

import android.view.View;

/**
 * 控件点击事件
 */
public interface MyOnClickListener {

    /**
     * 控件点击事件
     * @param view  点击的控件
     * @param s     控件携带内容
     * @param id    控件携带ID
     */
    void onItemClick(View view, Object s, int id);

}
