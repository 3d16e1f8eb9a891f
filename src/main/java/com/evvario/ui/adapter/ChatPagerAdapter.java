/*
 * Backs a ViewPager that appears to page endlessly by reporting a huge count and mapping each page
 * position onto the GridView list with a modulo.
 */
package com.evvario.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.util.List;

/**
 * Desc:   循环显示的GridView分页适配器
 */
public class ChatPagerAdapter extends PagerAdapter {

    public List<GridView> list;

    public ChatPagerAdapter(List<GridView> list) {
        this.list = list;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // An empty list would make the modulo below divide by zero, so no page is created.
        if (list.size() == 0) return null;
        try {
            ((ViewPager) container).addView(list.get(position % list.size()), 0);
        } catch (Exception e) {
        }
        // With 3 grids, page position 7 maps to 7 % 3 = 1, the second grid.
        return list.get(position % list.size());
    }

    @Override
    public int getCount() {
        // The huge count lets swiping go on in either direction as if there were no end.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
