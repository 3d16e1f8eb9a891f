/*
 * Pages through a fixed list of Views: each page adds its list view to the container and is
 * removed again when destroyed.
 */
package com.evvario.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 竖向滑动Adapter
 */
public class VerticalPagerAdapter extends PagerAdapter {

    public List<View> mlistViews;

    public VerticalPagerAdapter(List<View> mlistViews) {
        this.mlistViews = mlistViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's view from the container; the list keeps it, so instantiateItem can
        // add it again.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mlistViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mlistViews.get(position));
        // The View itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        return mlistViews.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
