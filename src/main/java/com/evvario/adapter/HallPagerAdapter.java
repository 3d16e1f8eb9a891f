/*
 * Supplies one page per theme in the list, creating each page from the theme's id and titling it
 * with the theme's title. The page count follows the list's current size.
 */
package com.evvario.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvario.entity.ThemeInfo;
import com.evvario.ui.fragment.HomeThemeFragment;

import java.util.ArrayList;

/**
 * 大厅主题页：每个主题对应一个 HomeThemeFragment，主题 id 作为参数传入
 */
public class HallPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied; a null list makes getCount throw.
     */
    public ArrayList<ThemeInfo> lists;

    public HallPagerAdapter(FragmentManager fm, ArrayList<ThemeInfo> lists) {
        super(fm);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // changing the list later does not rebuild pages already created.
        return HomeThemeFragment.newInstance(lists.get(i).getTheme_id());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lists.get(position).getTheme_title();
    }

}
