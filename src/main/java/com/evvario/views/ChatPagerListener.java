/*
 * Keeps a row of indicator images in step with a ViewPager of grids by giving the selected page's
 * image the "on" background and every other image the "off" background.
 */
package com.evvario.views;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.evvario.ui.R;

import java.util.List;

public class ChatPagerListener implements ViewPager.OnPageChangeListener {
    public List<GridView> list;
    public ImageView[] imageViews;

    public ChatPagerListener(List<GridView> list, ImageView[] imageViews) {
        this.list = list;
        this.imageViews = imageViews;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Indexes above 2 are wrapped by the grid count when the list is non-empty, so with 3
        // grids page 5 maps to image 2; indexes 0 to 2 are used as they are.
        if (arg0 > 2 && list.size() != 0) {
            arg0 = arg0%list.size();
        }
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[arg0].setBackgroundResource(R.drawable.foucson);
            if (arg0 != i) {
                imageViews[i].setBackgroundResource(R.drawable.foucssoff);
            }
        }
    }
}
